/*
 * Dispatches one incoming push command to one of sixteen handlers, chosen by the integer given at
 * construction. The handlers cover notification arrival and click, pass-through messages, tag and
 * alias set and delete results, bind and unbind results, undoing a shown notification, and
 * clearing the cache. Most handlers cast the command to a concrete command class, so the type
 * value and the command class must match, or a ClassCastException is thrown. Results flow out in
 * three ways: report or arrival commands sent through the PushClient singleton, writes to shared
 * storage, and runnables run on a background thread or posted to ThreadUtils.mainHandler. The
 * context, pushReceiver, resultCode, verifySignature and reportMessage members come from BaseTask.
 */
package push.tasks;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import bind.BindRunnable;

import core.PushClient;
import core.ThreadUtils;

import com.torrevik.torrevik_ledger.VivoPushReceiver;

import command.ClickCommand;
import command.DispatchConfigCommand;
import command.MessageArrivedCommand;
import command.MessageCommand;
import command.NotifyArrivedCommand;
import command.NotifyCommand;
import command.NotifyItemCommand;
import command.NotifyStateCommand;
import command.PushCommand;
import command.ReceiveCommand;
import command.ReportCommand;
import command.StateCommand;
import command.SubscribeResultCommand;
import command.TagsCommand;
import command.UndoMsgCommand;

import callback.CallbackRunnable;
import callback.TaskRunnable;

import model.MessageInfo;
import model.NotifyItem;
import model.SkipInfo;

import store.PushPrefs;

import env.PushEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import text.StringUtils;

import util.ContextHolder;
import util.KeyUtils;
import util.NotificationHolder;
import util.PackageUtils;
import util.PushLogger;
import util.PushPreferences;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One class serves every task kind. runTask is the single entry point, and the type field picks
 * the branch.
 */
public final class PushTaskCommand extends BaseTask {
    // Selects which push task this instance runs.
    public final int type;

    /**
     * The command goes to BaseTask while type is kept here. runTask still takes its own command
     * argument, and case 1 passes that same command on to the task it creates.
     */
    public PushTaskCommand(PushCommand command,int type) {
        super(command);
        this.type = type;
    }
    /**
     * Stores the dispatch environment and area as ints in PushPreferences and logs them. Nothing
     * is read back here, and a non-DispatchConfigCommand throws on the cast.
     */
    private void saveDispatchConfig( PushCommand command){
        DispatchConfigCommand dispatchCommand = (DispatchConfigCommand) command;
        int environment = dispatchCommand.environment;
        int area = dispatchCommand.area;

        PushPreferences.getInstance().putInt("key_dispatch_environment", environment);
        PushPreferences.getInstance().putInt("key_dispatch_area", area);

        PushLogger.info("OnDispatcherReceiveTask", "environment  and area=" + environment + "  ; " + area);
    }
    /**
     * Hands the state command to TaskRunnable with selector 11 on a background thread, so this
     * call returns before that work runs.
     */
    private void postClientState( PushCommand command){
        StateCommand stateCommand = (StateCommand) command;
        ThreadUtils.runAsync(new TaskRunnable(11, this, stateCommand));
    }
    /**
     * Sets resultCode to 1021 when the signature check fails, 2807 when there is no message info,
     * 2816 when a type-2 message has no receiver, and 0 otherwise.
     */
    private void handleMessage( PushCommand command){
        MessageCommand messageCommand = (MessageCommand) command;
        MessageInfo messageInfo = messageCommand.messageInfo;
        // The arrival acknowledgement goes out only for messageType 0, and it is sent before the
        // signature is checked, so an unverified message of that type is still acknowledged.
        if (messageInfo != null && messageInfo.messageType == 0) {
            MessageArrivedCommand messageArrivedCommand = new MessageArrivedCommand(String.valueOf(messageCommand.messageId));
            PushClient.getInstance().sendCommand(messageArrivedCommand);
        }
        PublicKey publicKey = KeyUtils.getPublicKey(context);
        String signContent;
        // The signed text is the command's own content when it is non-empty. Otherwise it is the
        // message info's sign content, or null when the info is missing.
        if (TextUtils.isEmpty(messageCommand.content)) {
            MessageInfo currentInfo = messageCommand.messageInfo;
            signContent = currentInfo == null ? null : currentInfo.getSignContent();
        } else {
            signContent = messageCommand.content;
        }
        if (!verifySignature(publicKey, signContent, messageCommand.signature)) {
            resultCode = 1021;
        } else if (messageInfo != null) {
            int messageType = messageInfo.messageType;
            if (messageType == 1) {
                PushLogger.info("OnMessageTask", "tragetType is Expired msg =" + messageInfo.messageId);
                pushReceiver.getClass();
                resultCode = 0;
            } else if (messageType == 2) {
                PushLogger.info("OnMessageTask", "call message arrived" + messageInfo.messageId);
                VivoPushReceiver receiver = pushReceiver;
                if (receiver != null) {
                    receiver.getClass();
                    resultCode = 0;
                } else {
                    resultCode = 2816;
                }
            } else {
                PushLogger.info("OnMessageTask", "tragetType is " + messageInfo.targetType + " ; messageId is " + messageInfo.messageId);
                pushReceiver.getClass();
                resultCode = 0;
            }
        } else {
            // A verified command that carries no message info still ends here with a non-zero
            // code.
            resultCode = 2807;
            PushLogger.error("OnMessageTask", " message is null");
        }
    }
    // Copies the map entries into the intent as string extras.
    public static void putMapExtras(Intent intent, Map<String, String> map) {
        // Entries with null keys are skipped. Null values are still put, so the extra exists but
        // holds null.
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
    }
    /**
     * Each case ends in a break, a return (case 7 only) or an exception, so one call runs exactly
     * one handler. Cases 1 and 7 to 8 re-enter runTask on a new instance.
     */
    @Override
    public void runTask(PushCommand command){
        // Every value from 0 to 15 has its own case. Any other value falls to the default branch,
        // which handles a notification arrival.
        switch (type){
            case 0:
                // Only this case, case 7 and the default branch guard against a null command.
                // Elsewhere a null command passes the cast and then fails on field access.
                if (command == null) {
                    PushLogger.error("OnNotificationClickSendThirdAppReceiveTask", "command is null");
                    break;
                } else {
                    NotifyCommand notifyCommand = (NotifyCommand) command;
                    // The signature input is chosen the same way as in handleMessage: non-empty
                    // content first, then the item's sign content, then null.
                    PublicKey clickKey = KeyUtils.getPublicKey(context);
                    String clickContent;
                    if (TextUtils.isEmpty(notifyCommand.content)) {
                        NotifyItem notifyItem = notifyCommand.notifyItem;
                        clickContent = notifyItem == null ? null : notifyItem.getSignContent();
                    } else {
                        clickContent = notifyCommand.content;
                    }
                    // A failed check only sets resultCode. No report is sent and no arrival
                    // acknowledgement goes out.
                    if (!verifySignature(clickKey, clickContent, notifyCommand.signature)) {
                        resultCode = 1021;
                    } else {
                        // The arrival acknowledgement is sent only after verification succeeds,
                        // unlike in handleMessage.
                        MessageArrivedCommand messageArrivedCommand = new MessageArrivedCommand(String.valueOf(notifyCommand.messageId));
                        PushClient.getInstance().sendCommand(messageArrivedCommand);
                        // The assignment compiles, so NotifyItem is a SkipInfo. The click item
                        // itself is what gets handed on.
                        SkipInfo skipInfo = notifyCommand.notifyItem;
                        if (skipInfo != null) {
                            PushLogger.info("OnNotificationClickSendThirdAppReceiveTask", "targetType is " + skipInfo.targetType + " ; target is " + skipInfo.target);
                            // Selector 6 runs on the main thread. When mainHandler is null, the
                            // click is dropped without any log entry.
                            TaskRunnable taskRunnable = new TaskRunnable(6, this, skipInfo);
                            Handler handler = ThreadUtils.mainHandler;
                            if (handler != null) {
                                handler.post(taskRunnable);
                            }
                        } else {
                            // A verified click without an item is reported through reportMessage
                            // with code 1027 for the command's message id.
                            PushLogger.error("OnNotificationClickSendThirdAppReceiveTask", "notify is null");
                            PushLogger.failure("通知内容为空，" + notifyCommand.messageId);
                            reportMessage(notifyCommand.messageId, 1027);
                        }
                    }
                }
                break;
            // Each entry in the success and failure lists carries a four-character prefix naming
            // its kind. "ali/" marks an alias and "tag/" marks a tag, and entries with neither
            // prefix are ignored.
            case 11:
                TagsCommand delTagsCommand = (TagsCommand) command;
                ArrayList<String> delSuccess = delTagsCommand.successList;
                ArrayList<String> delFail = delTagsCommand.failList;
                ArrayList<String> delTags = new ArrayList<>();
                ArrayList<String> delAliases = new ArrayList<>();
                ArrayList<String> delFailTags = new ArrayList<>();
                ArrayList<String> delFailAliases = new ArrayList<>();
                int delCode = delTagsCommand.errorCode;
                PushLogger.debug("OnDelTagsTask", "doTask,删除成功的标签 = " + delSuccess + " 删除失败的= " + delFail + " 错误码= " + delCode);
                String delRequestId = delTagsCommand.requestId;
                // Each list entry must be non-null, or startsWith throws. Only the prefix is
                // stripped: "tag/a/tag/b" becomes "a/tag/b".
                if (delSuccess != null) {
                    for ( String item : delSuccess) {
                        if (item.startsWith("ali/")) {
                            delAliases.add(item.substring(4));
                        } else if (item.startsWith("tag/")) {
                            delTags.add(item.substring(4));
                        }
                    }
                }
                if (delFail != null) {
                    for ( String item : delFail) {
                        if (item.startsWith("ali/")) {
                            delFailAliases.add(item.substring(4));
                        } else if (item.startsWith("tag/")) {
                            delFailTags.add(item.substring(4));
                        }
                    }
                }
                // Tags and aliases are handled as two separate groups. When both appear in one
                // result, onTagsResult runs twice with the same request id, and two
                // DelTagsRunnables are started.
                if (delTags.size() > 0 || delFailTags.size() > 0) {
                    PushLogger.debug("OnDelTagsTask", "doTask1,删除成功的别名 = " + delTags + " 删除失败的别名= " + delFailTags + " 错误码= " + delCode);
                    if (delTags.size() > 0) {
                        try {
                            if (delTags.size() > 0) {
                                // The saved tags are a JSON object keyed by tag name. A missing or
                                // empty string starts a fresh object.
                                String savedTags = PushEnvironment.prefs.getStore().storage.getString("APP_TAGS", null);

                                JSONObject tagsJson = TextUtils.isEmpty(savedTags) ? new JSONObject() : new JSONObject(savedTags);
                                Iterator<String> it = delTags.iterator();
                                while (it.hasNext()) {
                                    // Removing a name that is not stored does nothing, so failed
                                    // or unknown tags leave the saved set unchanged.
                                    tagsJson.remove(it.next());
                                }
                                // An object left with no keys still serialises to "{}", so it is
                                // written back rather than removed.
                                String tagsString = tagsJson.toString();
                                if (TextUtils.isEmpty(tagsString)) {
                                    PushEnvironment.prefs.getStore().storage.remove("APP_TAGS");
                                } else {
                                    PushEnvironment.prefs.getStore().storage.putString("APP_TAGS", tagsString);
                                }
                            }
                        } catch (JSONException jsonException) {
                            // When the saved text cannot be parsed, the whole key is dropped
                            // instead of keeping text that cannot be read.
                            jsonException.printStackTrace();
                            PushEnvironment.prefs.getStore().storage.remove("APP_TAGS");
                        }
                    }
                    PushClient.getInstance().onTagsResult(delRequestId, delCode);
                    // The last argument tells the runnable which group it carries: 0 for tags, 1
                    // for aliases.
                    ThreadUtils.runAsync(new DelTagsRunnable(this, delCode, delTags, delFailTags, delRequestId, 0));
                }
                if (delAliases.size() > 0 || delFailAliases.size() > 0) {
                    PushLogger.debug("OnDelTagsTask", "doTask1,删除成功的标签 = " + delTags + " 删除失败的标签= " + delFailTags + " 错误码= " + delCode);
                    if (delAliases.size() > 0) {
                        PushClient delClient = PushClient.getInstance();
                        // The client's alias is cleared only when the deleted list contains it.
                        // For example, deleting "ali/x" while the alias is "y" leaves both the
                        // field and the stored value alone.
                        if (delAliases.contains(delClient.alias)) {
                            delClient.alias = null;
                            PushEnvironment.prefs.getStore().storage.remove("APP_ALIAS");
                        }
                    }
                    PushClient.getInstance().onTagsResult(delRequestId, delCode);
                    ThreadUtils.runAsync(new DelTagsRunnable(this, delCode, delAliases, delFailAliases, delRequestId, 1));
                    break;
                }
                break;
            // Writes the dispatch environment and area from a DispatchConfigCommand.
            case 12:
               saveDispatchConfig(command);
                break;
            // A click command is handed to TaskRunnable with selector 10 on a background thread.
            case 13:
                ClickCommand clickCommand = (ClickCommand) command;
                ThreadUtils.runAsync(new TaskRunnable(10, this, clickCommand));
                break;
                // The client-state command is forwarded through postClientState.
                case 14:
               postClientState(command);
                break;
            // A pass-through message is handled in handleMessage, which leaves its outcome in
            // resultCode.
            case 15:
            handleMessage(command);
                break;
            // Chooses how to open a clicked notification. When the app declares a receiver for the
            // client receive action, the open-client task (type 8) runs; otherwise the
            // inner-client task (type 7) runs. Each runs synchronously on a new instance that
            // shares this pushReceiver.
            case 1:
                if (PackageUtils.hasReceiver(context, context.getPackageName(), "com.vivo.pushclient.action.RECEIVE")) {
                    PushTaskCommand openClientTask = new PushTaskCommand(command,8);
                    openClientTask.pushReceiver = pushReceiver;
                    openClientTask.runTask(command);
                } else {
                    PushTaskCommand innerClientTask = new PushTaskCommand(command,7);
                    innerClientTask.pushReceiver = pushReceiver;
                    innerClientTask.runTask(command);
                }
                break;
            // Casts to ReceiveCommand and reads its status. This branch makes no calls on
            // PushClient and does not touch storage.
            case 2:
                int receiveStatus = ((ReceiveCommand) command).status;
                VivoPushReceiver receiver = pushReceiver;
                if (receiver != null) {
                    receiver.getClass();
                }
                break;
            // A notify-state command is handed to TaskRunnable with selector 7 on a background
            // thread.
            case 3:
                NotifyStateCommand notifyStateCommand = (NotifyStateCommand) command;
                ThreadUtils.runAsync(new TaskRunnable(7, this, notifyStateCommand));
                break;
            // Mirrors case 11 but records successes. Entries are split by the same "ali/" and
            // "tag/" prefixes, and each list entry must again be non-null.
            case 4:
                TagsCommand setTagsCommand = (TagsCommand) command;
                ArrayList<String> setSuccess = setTagsCommand.successList;
                ArrayList<String> setFail = setTagsCommand.failList;
                ArrayList<String> setTags = new ArrayList<>();
                ArrayList<String> setAliases = new ArrayList<>();
                ArrayList<String> setFailTags = new ArrayList<>();
                ArrayList<String> setFailAliases = new ArrayList<>();
                int setCode = setTagsCommand.errorCode;
                PushLogger.debug("OnSetTagsTask", "doTask,删除成功的标签 = " + setSuccess + " 删除失败的= " + setFail + " 错误码= " + setCode);
                String setRequestId = setTagsCommand.requestId;
                if (setSuccess != null) {
                    for ( String item : setSuccess) {
                        if (item.startsWith("ali/")) {
                            setAliases.add(item.substring(4));
                        } else if (item.startsWith("tag/")) {
                            setTags.add(item.substring(4));
                        }
                    }
                }
                if (setFail != null) {
                    for ( String item : setFail) {
                        if (item.startsWith("ali/")) {
                            setFailAliases.add(item.substring(4));
                        } else if (item.startsWith("tag/")) {
                            setFailTags.add(item.substring(4));
                        }
                    }
                }
                // As with deletion, a result that contains both tags and aliases calls
                // onTagsResult twice and starts two SetTagsRunnables.
                if (setTags.size() > 0 || setFailTags.size() > 0) {
                    PushLogger.debug("OnSetTagsTask", "doTask1,订阅成功的标签 = " + setTags + " 订阅失败的标签= " + setFailTags + " 错误码= " + setCode);
                    if (setTags.size() > 0) {
                        try {
                            if (setTags.size() > 0) {
                                // Tags that are already stored are kept. Newly set tags are added
                                // or overwritten.
                                String savedTags = PushEnvironment.prefs.getStore().storage.getString("APP_TAGS", null);

                                JSONObject tagsJson = TextUtils.isEmpty(savedTags) ? new JSONObject() : new JSONObject(savedTags);
                                for ( String tag : setTags) {
                                    // Each tag's value is the time it was stored in epoch
                                    // milliseconds. Setting the same tag again just updates that
                                    // time.
                                    tagsJson.put(tag, System.currentTimeMillis());
                                }
                                String tagsString = tagsJson.toString();
                                if (TextUtils.isEmpty(tagsString)) {
                                    PushEnvironment.prefs.getStore().storage.remove("APP_TAGS");
                                } else {
                                    PushEnvironment.prefs.getStore().storage.putString("APP_TAGS", tagsString);
                                }
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            PushEnvironment.prefs.getStore().storage.remove("APP_TAGS");
                        }
                    }
                    // The result callback runs even when every tag failed, as long as at least one
                    // tag entry was present.
                    PushClient.getInstance().onTagsResult(setRequestId, setCode);
                    ThreadUtils.runAsync(new SetTagsRunnable(this, setCode, setTags, setFailTags, setRequestId, 0));
                }
                if (setAliases.size() > 0 || setFailAliases.size() > 0) {
                    PushLogger.debug("OnSetTagsTask", "doTask1,订阅成功的别名 = " + setTags + " 订阅失败的别名= " + setFailTags + " 错误码= " + setCode);
                    if (setAliases.size() > 0) {
                        // Only the first alias that succeeded is kept, in both the client field
                        // and storage. For example, a success list of "ali/x" then "ali/y" leaves
                        // the alias as "x".
                        String alias = PushClient.getInstance().alias = setAliases.get(0);
                        PushEnvironment.prefs.getStore().storage.putString("APP_ALIAS", alias);
                    }
                    PushClient.getInstance().onTagsResult(setRequestId, setCode);
                    ThreadUtils.runAsync(new SetTagsRunnable(this, setCode, setAliases, setFailAliases, setRequestId, 1));
                    break;
                }
                break;
            // Passes the unbind result to PushClient.onBindResult and then hands the command to
            // TaskRunnable with selector 8 on a background thread.
            case 5:
                SubscribeResultCommand unbindCommand = (SubscribeResultCommand) command;
                PushLogger.debug("OnUnBindTask", "doTask,解订阅APP结果 = " + unbindCommand.resultCode + " clientToken= " + unbindCommand.clientToken);
                PushClient.getInstance().onBindResult(unbindCommand.requestId, unbindCommand.resultCode);
                ThreadUtils.runAsync(new TaskRunnable(8, this, unbindCommand));
                break;
            case 6:
                UndoMsgCommand undoMsgCommand = (UndoMsgCommand) command;
                // An undo id of -1 gives null signed content, so the check runs against null
                // instead of the id's text.
                String undoContent = undoMsgCommand.undoMessageId != -1 ? String.valueOf(undoMsgCommand.undoMessageId) : null;
                Context undoContext = context;
                PublicKey undoKey = KeyUtils.getPublicKey(undoContext);
                // When verification fails, a 1021 report is sent. It carries the command's
                // messageId rather than the undo id, plus the remote app id when one is set.
                if (!verifySignature(undoKey, undoContent, undoMsgCommand.signature)) {
                    PushLogger.info("OnUndoMsgTask", " vertify msg is error ");
                    ReportCommand undoReport = new ReportCommand(1021);
                    HashMap undoParams = new HashMap();
                    undoParams.put("messageID", String.valueOf(undoMsgCommand.messageId));
                    String undoAppId = PushEnvironment.prefs.getStore().getRemoteAppId();
                    if (!TextUtils.isEmpty(undoAppId)) {
                        undoParams.put("remoteAppId", undoAppId);
                    }
                    undoReport.params = undoParams;
                    PushClient.getInstance().sendCommand(undoReport);
                } else {
                    long undoId = undoMsgCommand.undoMessageId;
                    // Reads the id of the last shown notification, with -1 as the default when
                    // none is stored.
                    long shownId = PushPreferences.getInstance().getLong("com.vivo.push.notify_key", -1);
                    boolean cancelled = false;
                    // A notification is recalled only when its id equals the stored last-shown id.
                    // Any other id is logged as a mismatch, and nothing is cancelled.
                    if (shownId == undoId) {
                        PushLogger.info("NotifyManager", "undo showed message " + undoId);
                        PushLogger.notice("回收已展示的通知： " + undoId);
                        NotificationHolder.init(undoContext);
                        NotificationManager undoManager = NotificationHolder.manager;
                        if (undoManager != null) {
                            // This code posts every notification under the same fixed id, so
                            // cancelling that id removes whatever is currently shown.
                            undoManager.cancel(20000000);
                            cancelled = true;
                        }
                    } else {
                        PushLogger.info("NotifyManager", StringUtils.builderOf("current showing message id ", shownId, " not match ").append(undoId).toString());
                        PushLogger.notice("与已展示的通知" + shownId + "与待回收的通知" + undoId + "不匹配");
                    }
                    PushLogger.info("OnUndoMsgTask", "undo message " + undoMsgCommand.undoMessageId + ", " + cancelled);
                    long undoLogId = undoMsgCommand.undoMessageId;
                    // The 1031 report goes out only when a cancel was actually issued. A null
                    // NotificationManager counts as a failure.
                    if (cancelled) {
                        PushLogger.success("回收client通知成功, 上报埋点 1031, messageId = " + undoLogId);
                        reportMessage(undoMsgCommand.undoMessageId, 1031);
                    } else {
                        PushLogger.info("OnUndoMsgTask", "undo message fail，messageId = " + undoLogId);
                        PushLogger.failure("回收client通知失败，messageId = " + undoMsgCommand.undoMessageId);
                    }
                    break;
                }
                break;
            // Opens a clicked notification within this app. It runs only when the command's
            // package name equals the app's own package. In that case it first removes the shown
            // notification and sends a 1030 click report.
            case 7:
                NotifyItemCommand innerCommand = (NotifyItemCommand) command;
                // This null check runs after the cast. Casting null succeeds, so a null command
                // gets here and is only logged.
                if (innerCommand == null) {
                    PushLogger.info("NotifyInnerClientTask", "current onNotifyArrivedCommand is null");
                } else {
                    NotifyItem innerItem = innerCommand.notifyItem;
                    if (innerItem == null) {
                        PushLogger.info("NotifyInnerClientTask", "current notification item is null");
                    } else {
                        SkipInfo innerSkip = innerItem;
                        String innerPackage = innerCommand.packageName;
                        Context innerContext = context;
                        // When the package does not match, nothing is cancelled, no report is
                        // sent, and nothing is started. The else branch at the end only logs the
                        // mismatch.
                        boolean innerMatch = innerContext.getPackageName().equals(innerPackage);
                        if (innerMatch) {
                            NotificationHolder.init(innerContext);
                            NotificationManager innerManager = NotificationHolder.manager;
                            if (innerManager != null) {
                                innerManager.cancel(20000000);
                            }
                        }
                        if (innerMatch) {
                            ReportCommand innerReport = new ReportCommand(1030);
                            HashMap innerParams = new HashMap();
                            innerParams.put("type", "2");
                            innerParams.put("messageID", String.valueOf(innerCommand.messageId));
                            innerParams.put("platform", innerContext.getPackageName());
                            String innerAppId = PushEnvironment.prefs.getStore().getRemoteAppId();
                            if (!TextUtils.isEmpty(innerAppId)) {
                                innerParams.put("remoteAppId", innerAppId);
                            }
                            innerReport.params = innerParams;
                            PushClient.getInstance().sendCommand(innerReport);
                            PushLogger.info("NotifyInnerClientTask", "notification is clicked by skip type[" + innerSkip.skipType + "]");
                            PushLogger.info("NotifyInnerClientTask", "notification is clicked by skip content[" + innerSkip.skipContent + "]");
                            try {
                                // Skip type 2 means a web link. Every other skip type builds an
                                // intent from the command's action and optional component.
                                if (innerSkip.skipType == 2) {
                                    String url = innerSkip.skipContent;
                                    if (!TextUtils.isEmpty(url)) {
                                        String lowerCaseUrl = url.toLowerCase();
                                        if (lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://")) {
                                            Uri parsedUrl = Uri.parse(url);
                                            Intent viewIntent = new Intent("android.intent.action.VIEW", parsedUrl);
                                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            viewIntent.putExtras(innerCommand.buildExtras());
                                            innerContext.startActivity(viewIntent);
                                        }
                                    } else {
                                        // An empty URL ends runTask at once. This is the only
                                        // return in the method.
                                        return;
                                    }
                                } else {
                                    // An explicit component is set only when both its package and
                                    // its class are non-empty. Otherwise the intent carries just
                                    // the action.
                                    Intent innerIntent = new Intent(innerCommand.action);
                                    if (!TextUtils.isEmpty(innerCommand.componentPackage) && !TextUtils.isEmpty(innerCommand.componentClass)) {
                                        innerIntent.setComponent(new ComponentName(innerCommand.componentPackage, innerCommand.componentClass));
                                    }
                                    // A component from another package is refused and logged. A
                                    // missing component is allowed, because the package is pinned
                                    // to this app just below.
                                    String remotePackage = innerIntent.getComponent() == null ? null : innerIntent.getComponent().getPackageName();
                                    if (TextUtils.isEmpty(remotePackage) || innerContext.getPackageName().equals(remotePackage)) {
                                        Uri data = innerCommand.data;
                                        if (data != null) {
                                            innerIntent.setData(data);
                                        }
                                        // Clearing the selector and setting the package keeps
                                        // resolution inside this app.
                                        innerIntent.setSelector(null);
                                        innerIntent.setPackage(innerContext.getPackageName());
                                        innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // An activity that is not exported is only logged here. It
                                        // is still started, unlike in case 8.
                                        ActivityInfo innerActivityInfo = innerIntent.resolveActivityInfo(innerContext.getPackageManager(), 65536);
                                        if (!(innerActivityInfo == null || innerActivityInfo.exported)) {
                                            PushLogger.info("NotifyInnerClientTask", "activity is not exported : " + innerActivityInfo.toString());
                                        }
                                        innerIntent.putExtras(innerCommand.buildExtras());
                                        innerContext.startActivity(innerIntent);
                                    } else {
                                        PushLogger.error("NotifyInnerClientTask", "inner activity component error : local pkgName is " + innerContext.getPackageName() + "; but remote pkgName is " + remotePackage);
                                    }
                                }
                            } catch (Exception innerException) {
                                // Any failure, such as no activity matching the intent, is caught
                                // and printed. That ends the click without a callback.
                                innerException.printStackTrace();
                            }
                        } else {
                            PushLogger.error("NotifyInnerClientTask", "notify is " + innerSkip + " ; isMatch is " + innerMatch);
                        }
                    }
                }
                break;
            // Opens a clicked notification when the app has its own receiver. It uses the same
            // package match, cancel and 1030 report as case 7, then branches on skip type. Handled
            // outcomes post a CallbackRunnable to the main thread. Early breaks, such as package
            // mismatches or a non-exported target, skip the callback.
            case 8:
                NotifyItemCommand openCommand = (NotifyItemCommand) command;
                NotifyItem openItem = openCommand.notifyItem;
                // Unlike case 7, a null command is not checked here, so it fails on the field
                // access.
                if (openItem == null) {
                    PushLogger.info("NotifyOpenClientTask", "current notification item is null");
                } else {
                    SkipInfo openSkip = openItem;
                    String openPackage = openCommand.packageName;
                    Context openContext = context;
                    boolean openMatch = openContext.getPackageName().equals(openPackage);
                    if (openMatch) {
                        NotificationHolder.init(openContext);
                        NotificationManager openManager = NotificationHolder.manager;
                        if (openManager != null) {
                            openManager.cancel(20000000);
                        }
                    }
                    if (openMatch) {
                        ReportCommand openReport = new ReportCommand(1030);
                        HashMap openParams = new HashMap();
                        openParams.put("type", "2");
                        openParams.put("messageID", String.valueOf(openCommand.messageId));
                        openParams.put("platform", openContext.getPackageName());
                        String openAppId = PushEnvironment.prefs.getStore().getRemoteAppId();
                        if (!TextUtils.isEmpty(openAppId)) {
                            openParams.put("remoteAppId", openAppId);
                        }
                        openReport.params = openParams;
                        PushClient.getInstance().sendCommand(openReport);
                        PushLogger.info("NotifyOpenClientTask", "notification is clicked by skip type[" + openSkip.skipType + "]");
                        // Skip types 1 to 4 are handled. Anything else is logged as illegal, and
                        // no callback is posted.
                        int skipType = openSkip.skipType;
                        if (skipType != 1) {
                            if (skipType != 2) {
                                if (skipType != 3) {
                                    if (skipType != 4) {
                                        PushLogger.error("NotifyOpenClientTask", "illegitmacy skip type error : " + openSkip.skipType);
                                        break;
                                    } else {
                                        String intentUri = openSkip.skipContent;
                                        try {
                                            // The skip content is parsed as an intent URI. A parse
                                            // failure or a launch failure lands in the catch
                                            // block, and the callback still follows.
                                            Intent parsedIntent = Intent.parseUri(intentUri, 1);
                                            String intentPackage = parsedIntent.getPackage();
                                            // Both the intent's package and its component's
                                            // package must be empty or equal to this app's
                                            // package. For example, a parsed package "other.app"
                                            // inside app "my.app" is logged, and the case ends
                                            // with no callback.
                                            if (TextUtils.isEmpty(intentPackage) || openContext.getPackageName().equals(intentPackage)) {
                                                String componentPackage = parsedIntent.getComponent() == null ? null : parsedIntent.getComponent().getPackageName();
                                                if (TextUtils.isEmpty(componentPackage) || openContext.getPackageName().equals(componentPackage)) {
                                                    parsedIntent.setSelector(null);
                                                    parsedIntent.setPackage(openContext.getPackageName());
                                                    parsedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    putMapExtras(parsedIntent, openSkip.params);
                                                    ActivityInfo openActivityInfo = parsedIntent.resolveActivityInfo(openContext.getPackageManager(), 65536);
                                                    // A resolved activity that is not exported is
                                                    // refused, and the case ends without a callback. An
                                                    // intent that resolves to nothing is still started
                                                    // and may throw into the catch.
                                                    if (openActivityInfo != null && !openActivityInfo.exported) {
                                                        PushLogger.error("NotifyOpenClientTask", "activity is not exported : " + openActivityInfo.toString());
                                                        break;
                                                    } else {
                                                        openContext.startActivity(parsedIntent);
                                                    }
                                                } else {
                                                    PushLogger.error("NotifyOpenClientTask", "open activity component error : local pkgName is " + openContext.getPackageName() + "; but remote pkgName is " + parsedIntent.getPackage());
                                                    break;
                                                }
                                            } else {
                                                PushLogger.error("NotifyOpenClientTask", "open activity error : local pkgName is " + openContext.getPackageName() + "; but remote pkgName is " + parsedIntent.getPackage());
                                                break;
                                            }
                                        } catch (Exception openException) {
                                            PushLogger.exception("NotifyOpenClientTask", "open activity error : " + intentUri, openException);
                                        }
                                        // Reached after a successful start or a caught exception.
                                        // If mainHandler is null, the callback is dropped and
                                        // control falls to the break at the end of the case.
                                        CallbackRunnable callback = new CallbackRunnable(this, openSkip);
                                        Handler handler = ThreadUtils.mainHandler;
                                        if (handler != null) {
                                            handler.post(callback);
                                            break;
                                        }
                                    }
                                } else {
                                    // Skip type 3 launches nothing and only posts the callback.
                                    CallbackRunnable callback = new CallbackRunnable(this, openSkip);
                                    Handler handler = ThreadUtils.mainHandler;
                                    if (handler != null) {
                                        handler.post(callback);
                                        break;
                                    }
                                }
                            } else {
                                String webUrl = openSkip.skipContent;
                                // A null URL becomes the empty string, so it fails the scheme
                                // check and is logged as illegal instead of throwing.
                                String lowerCaseWebUrl = webUrl == null ? "" : webUrl.toLowerCase();
                                if (lowerCaseWebUrl.startsWith("http://") || lowerCaseWebUrl.startsWith("https://")) {
                                    Uri webUri = Uri.parse(webUrl);
                                    Intent webIntent = new Intent("android.intent.action.VIEW", webUri);
                                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    putMapExtras(webIntent, openSkip.params);
                                    // A launch failure is logged with the URI. The callback below
                                    // is posted either way.
                                    try {
                                        openContext.startActivity(webIntent);
                                    } catch (Exception startException) {
                                        PushLogger.error("NotifyOpenClientTask", "startActivity error : " + webUri);
                                    }
                                } else {
                                    PushLogger.error("NotifyOpenClientTask", "url not legal");
                                }
                                CallbackRunnable callback = new CallbackRunnable(this, openSkip);
                                Handler handler = ThreadUtils.mainHandler;
                                if (handler != null) {
                                    handler.post(callback);
                                    break;
                                }
                            }
                        } else {
                            // Skip type 1 hands the skip params and the context to TaskRunnable on
                            // a new plain thread, then posts the callback without waiting for that
                            // thread.
                            HashMap<String, String> skipParams = openSkip.params;
                            new Thread(new TaskRunnable(this, openContext, skipParams)).start();
                            CallbackRunnable callback = new CallbackRunnable(this, openSkip);
                            Handler handler = ThreadUtils.mainHandler;
                            if (handler != null) {
                                handler.post(callback);
                                break;
                            }
                        }
                    } else {
                        // A package mismatch is only logged. The notification has not been
                        // cancelled and no report has been sent.
                        PushLogger.error("NotifyOpenClientTask", "notify is " + openSkip + " ; isMatch is " + openMatch);
                        break;
                    }
                }
                break;
            // Passes the bind result and an array holding the client token and extra info to
            // PushClient, then runs a BindRunnable on a background thread. The runnable gets the
            // token, the command and mode 2.
            case 9:
                SubscribeResultCommand bindCommand = (SubscribeResultCommand) command;
                 String clientToken = bindCommand.clientToken;
                PushLogger.info("OnBindTask", "doTask,订阅APP结果 = " + bindCommand.resultCode + " clientToken= " + clientToken);
                PushClient.getInstance().onBindResult(bindCommand.requestId, bindCommand.resultCode, new Object[]{clientToken, bindCommand.extraInfo});
                ThreadUtils.runAsync(new BindRunnable(this, clientToken, bindCommand, 2));
                break;
            // Clears every entry in the cache preferences file, which is opened through the
            // ContextHolder's context rather than the task's own. The two log lines are written
            // even when the editor is null.
            case 10:
                Context cacheContext = context;
                PushLogger.info("OnClearCacheTask", "delete push info " + cacheContext.getPackageName());
                Context holderContext = ContextHolder.getInstance(cacheContext).context;
                // The file is opened in private mode, so only this app's uid can read it.
                SharedPreferences.Editor editor = holderContext.getSharedPreferences("com.vivo.push.cache", Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    editor.clear();
                    PushPreferences.apply(editor);
                }
                PushLogger.info("SpCache", "system cache is cleared");
                PushLogger.info("SystemCache", "sp cache is cleared");
                break;
            // Handles a notification arrival. In order: an optional foreground filter, an arrival
            // acknowledgement, signature verification, and then either a posted ArrivedRunnable or
            // a failure report.
            default:
                if (command == null) {
                    PushLogger.error("OnNotificationArrivedTask", "command is null");
                } else {
                    NotifyArrivedCommand notifyArrivedCommand = (NotifyArrivedCommand) command;
                    Context arrivedContext = context;
                    // Whether the app declares a receiver for the service receive action decides
                    // if the foreground filter applies, and it is also passed to ArrivedRunnable.
                    boolean hasServiceReceiver = PackageUtils.hasReceiver(arrivedContext, arrivedContext.getPackageName(), "com.vivo.pushservice.action.RECEIVE");
                    PushPrefs prefs = PushEnvironment.prefs;
                    if (!hasServiceReceiver) {
                        NotifyItem foregroundItem = notifyArrivedCommand.notifyItem;
                        // Without that receiver, an item that is missing or not marked to show in
                        // the foreground is reported with 2101 and dropped. No arrival
                        // acknowledgement is sent in that case.
                        if (foregroundItem == null || !foregroundItem.showInForeground) {
                            ReportCommand foregroundReport = new ReportCommand(2101);
                            HashMap foregroundParams = new HashMap();
                            foregroundParams.put("messageID", String.valueOf(notifyArrivedCommand.messageId));
                            String foregroundAppId = prefs.getStore().getRemoteAppId();
                            if (!TextUtils.isEmpty(foregroundAppId)) {
                                foregroundParams.put("remoteAppId", foregroundAppId);
                            }
                            foregroundReport.params = foregroundParams;
                            PushClient.getInstance().sendCommand(foregroundReport);
                            PushLogger.info("OnNotificationArrivedTask", "PushMessageReceiver " + arrivedContext.getPackageName() + " isMsgNoShowOnForeground :" + notifyArrivedCommand.messageId);
                            break;
                        }
                    }
                    // Every arrival that passes the filter is acknowledged before verification, so
                    // one that later fails verification has still been acknowledged.
                    MessageArrivedCommand arrivedCommand = new MessageArrivedCommand(String.valueOf(notifyArrivedCommand.messageId));
                    PushClient.getInstance().sendCommand(arrivedCommand);
                    PublicKey arrivedKey = KeyUtils.getPublicKey(arrivedContext);
                    String arrivedContent;
                    // The signed text is chosen as in the other handlers: non-empty content first,
                    // then the item's sign content, then null.
                    if (TextUtils.isEmpty(notifyArrivedCommand.content)) {
                        NotifyItem contentItem = notifyArrivedCommand.notifyItem;
                        arrivedContent = contentItem == null ? null : contentItem.getSignContent();
                    } else {
                        arrivedContent = notifyArrivedCommand.content;
                    }
                    // A failed check sends a 1021 report with the message id and, when set, the
                    // remote app id. The notification is not shown.
                    if (!verifySignature(arrivedKey, arrivedContent, notifyArrivedCommand.signature)) {
                        ReportCommand verifyReport = new ReportCommand(1021);
                        HashMap verifyParams = new HashMap();
                        verifyParams.put("messageID", String.valueOf(notifyArrivedCommand.messageId));
                        String verifyAppId = prefs.getStore().getRemoteAppId();
                        if (!TextUtils.isEmpty(verifyAppId)) {
                            verifyParams.put("remoteAppId", verifyAppId);
                        }
                        verifyReport.params = verifyParams;
                        PushClient.getInstance().sendCommand(verifyReport);
                        PushLogger.info("OnNotificationArrivedTask", "vertifyMsg not match =" + notifyArrivedCommand.messageId);
                    } else {
                        // The item is checked for null only after verification, because a null
                        // item can still pass when the content field carries the signed text.
                        NotifyItem arrivedItem = notifyArrivedCommand.notifyItem;
                        if (arrivedItem != null) {
                            PushLogger.info("OnNotificationArrivedTask", "targetType is " + arrivedItem.targetType + " ; target is " + arrivedItem.target);
                            ArrivedRunnable arrivedRunnable = new ArrivedRunnable(this, arrivedItem, notifyArrivedCommand, hasServiceReceiver);
                            Handler arrivedHandler = ThreadUtils.mainHandler;
                            // When mainHandler is null, the verified notification is not shown and
                            // nothing is logged.
                            if (arrivedHandler != null) {
                                arrivedHandler.post(arrivedRunnable);
                            }
                        } else {
                            PushLogger.error("OnNotificationArrivedTask", "notify is null");
                            PushLogger.failure("通知内容为空，" + notifyArrivedCommand.messageId);
                            // A verified arrival without an item is reported with 1027 through
                            // reportMessage, as in the click handler.
                            reportMessage(notifyArrivedCommand.messageId, 1027);
                        }
                    }
                }
                break;
        }
    }
}
