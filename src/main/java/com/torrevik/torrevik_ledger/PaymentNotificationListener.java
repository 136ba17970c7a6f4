package com.torrevik.torrevik_ledger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.bridge.NotificationHelper;

import collections.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import text.GroupValues;
import text.Regex;
import text.RegexMatch;
import text.StringUtils;

import tuples.MapEntry;

/**
 * Turns payment-like notifications from the listed apps or from SMS-like packages into one prompt
 * to record the entry. Anything else stops silently.
 */
public final class PaymentNotificationListener extends NotificationListenerService {

    private static final String TAG = "torrevik-payment";
    /**
     * A fixed ID means each new prompt replaces the one before it instead of stacking.
     */
    private static final int NOTIFICATION_ID = 4201;

    // 包名|金额 -> 最近一次提醒的时间，用于去重；超过 15 秒的记录会被清理。
    public final LinkedHashMap<String, Long> recentPostTimes = new LinkedHashMap<>();
    /**
     * Entries older than this are pruned from recentPostTimes on every posted notification, so the
     * map only holds keys from the last 15 seconds.
     */
    private static final long DUPLICATE_WINDOW_MS = 15_000L;
    /**
     * A repeat of the same package and amount within 10 seconds of the last shown prompt is
     * dropped. Example: shown at 0 s, repeat at 8 s dropped, repeat at 12 s shown again.
     */
    private static final long SUSPICIOUS_ALERT_WINDOW_MS = 10_000L;

    // 应用包名到可读名称
    public static final Map<String, String> appLabels = MapUtils.mapOf(
        new MapEntry("com.tencent.mm", "微信支付"),
        new MapEntry("com.eg.android.AlipayGphone", "支付宝"),
        new MapEntry("com.jingdong.app.mall", "京东"),
        new MapEntry("com.sankuai.meituan", "美团"),
        new MapEntry("com.ss.android.ugc.aweme", "抖音"),
        new MapEntry("com.xunmeng.pinduoduo", "拼多多")
    );

    // 提取金额的正则表达式
    public static final List<Regex> AMOUNT_PATTERNS = Arrays.asList(new Regex[]{
        new Regex("(?:支出|收入|消费|转出|转入|存入|取款|还款|到账|入账|退款|汇入|汇出|交易金额|金额)\\s*[:：]?\\s*(?:人民币)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)"),
        new Regex("人民币\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)"),
        new Regex("(?:¥|￥)\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)"),
        new Regex("([0-9][0-9,]*(?:\\.[0-9]{1,2})?)\\s*元"),
        new Regex()
    });

    /**
     * Removes the balance keyword and the rest of its clause up to a comma, full stop, semicolon
     * or newline. In "支出100.00元，余额5,000.00元" only 100.00 can then match.
     */
    public static final Regex BALANCE_PATTERN = new Regex("(?:可用余额|账户余额|余额)[^，。;；\\n]*");
    /**
     * Group 1 is 2 to 12 Chinese characters ending in 银行, 信用社 or 农商行. The brackets around it are
     * optional.
     */
    public static final Regex BANK_PATTERN = new Regex("[【\\[]?([\\u4e00-\\u9fa5]{2,12}(?:银行|信用社|农商行))[】\\]]?");

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i(TAG, "listener connected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.w(TAG, "listener disconnected; requesting rebind");
        // The rebind runs 2 seconds later on the main thread. A RuntimeException from it is only
        // logged, so this callback never throws.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                NotificationListenerService.requestRebind(
                    new ComponentName(this, PaymentNotificationListener.class)
                );
            } catch (RuntimeException e) {
                Log.w(TAG, "requestRebind failed", e);
            }
        }, 2000);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) return;
        Notification notification = sbn.getNotification();
        if (notification == null) return;

        String packageName = sbn.getPackageName();
        if (packageName == null) return;

        Bundle extras = notification.extras;
        if (extras == null) return;

        // 提取文本内容
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        String titleText = title != null ? title.toString() : "";

        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        String textContent = text != null ? text.toString() : "";

        CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        String bigTextContent = bigText != null ? bigText.toString() : "";

        // 合并文本，过滤空白项后用空格拼接
        List<String> textParts = Arrays.asList(new String[]{titleText, textContent, bigTextContent});
        List<String> filtered = new ArrayList<>();
        for (String part : textParts) {
            if (!StringUtils.isBlank(part)) filtered.add(part);
        }
        String rawText = String.join(" ", filtered);

        if (StringUtils.isBlank(rawText)) return;

        // 微信支付凭证通知处理
        if (packageName.equals("com.tencent.mm")) {
            String sender = StringUtils.trim(titleText).toString();
            if (!(StringUtils.contains(sender, "微信支付") ||
                  StringUtils.contains(sender, "微信收款助手") ||
                  StringUtils.contains(sender, "收款助手") ||
                  StringUtils.contains(sender, "微信支付凭证") ||
                  (StringUtils.contains(sender, "服务通知") && (
                      StringUtils.contains(rawText, "微信支付凭证") ||
                      StringUtils.contains(rawText, "微信支付收款") ||
                      StringUtils.contains(rawText, "收款到账")
                  )))) {
                return;
            }
        }

        // 检查支付关键词
        List<String> paymentKeywords = Arrays.asList(new String[]{
            "支付成功", "付款成功", "已支付", "支付金额", "付款金额", "消费金额",
            "消费", "支出", "扣款", "交易", "付款", "转出", "取款",
            "还款", "汇出", "借方", "手续费", "管理费", "年费", "服务费",
            "收款", "到账", "入账", "转入", "退款", "退回", "退货",
            "工资", "薪资", "奖金", "红包", "报销", "利息", "收益",
            "分红", "礼金", "补贴", "中奖", "收入", "存入", "汇入",
            "贷方", "结息", "代发", "银行", "储蓄卡", "借记卡", "信用卡",
            "尾号", "余额", "账户", "转账", "账单", "缴费"
        });

        // One keyword is enough, and generic words such as 银行 or 账户 qualify. The notification is
        // still dropped later if no amount is found.
        boolean isPayment = false;
        if (!paymentKeywords.isEmpty()) {
            for (String kw : paymentKeywords) {
                if (StringUtils.contains(rawText, kw)) {
                    isPayment = true;
                    break;
                }
            }
        }
        if (!isPayment) return;

        // 提取金额
        String textWithoutBalance = BALANCE_PATTERN.pattern.matcher(rawText).replaceAll(" ");
        String amount = null;
        // Patterns are tried in list order and the first non-blank group 1 wins, so labelled
        // amounts take precedence over bare ¥ or 元 matches. Commas are stripped: "1,280.50"
        // becomes "1280.50".
        for (Regex pattern : AMOUNT_PATTERNS) {
            RegexMatch match = Regex.find(pattern, textWithoutBalance);
            if (match == null) continue;
            // 分组列表按需创建
            if (match.groupValues == null) {
                match.groupValues = new GroupValues(match);
            }
            GroupValues groups = match.groupValues;
            // A match without a capture group gives no amount, and the next pattern is tried.
            String amountGroup = 1 < groups.size() ? groups.get(1) : null;
            if (amountGroup == null) continue;
            String trimmed = StringUtils.trim(amountGroup.replace(",", "")).toString();
            if (!StringUtils.isBlank(trimmed)) {
                amount = trimmed;
                break;
            }
        }
        if (amount == null) return;

        // 确定来源
        String source = appLabels.get(packageName);
        // Unlisted packages count as SMS when the lowercased name contains mms, sms, messaging or
        // message. All other packages stop at the null check below.
        if (source == null) {
            String pkgLower = packageName.toLowerCase(Locale.ROOT);
            boolean isSms = packageName.equals("com.android.mms") ||
                            StringUtils.contains(pkgLower, "mms") ||
                            StringUtils.contains(pkgLower, "sms") ||
                            StringUtils.contains(pkgLower, "messaging") ||
                            StringUtils.contains(pkgLower, "message");
            source = isSms ? "短信" : null;
        }
        if (source == null) return;

        // 如果是短信，尝试提取银行名称作为来源
        if (source.equals("短信")) {
            RegexMatch bankMatch = Regex.find(BANK_PATTERN, rawText);
            if (bankMatch != null) {
                if (bankMatch.groupValues == null) {
                    bankMatch.groupValues = new GroupValues(bankMatch);
                }
                GroupValues groups = bankMatch.groupValues;
                String bankName = 1 < groups.size() ? groups.get(1) : null;
                if (bankName != null) source = bankName;
            }
        }

        // 去重检查：同一包名 + 金额在短时间内只提醒一次
        String postKey = packageName + "|" + amount;
        long now = System.currentTimeMillis();

        // 清理过期记录
        Iterator<String> iter = recentPostTimes.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Long time = recentPostTimes.get(key);
            if (time == null) time = 0L;
            // A null time counts as 0, so such entries are always removed here.
            if (now - time > DUPLICATE_WINDOW_MS) {
                iter.remove();
            }
        }

        // 检查是否需要触发提醒
        Long lastPost = recentPostTimes.get(postKey);
        if (lastPost == null) lastPost = 0L;
        // A suppressed repeat returns before the put below, so the window keeps counting from the
        // last shown prompt.
        if (lastPost > 0L && now - lastPost < SUSPICIOUS_ALERT_WINDOW_MS) {
            return;
        }
        recentPostTimes.put(postKey, now);

        Log.i(TAG, "detected " + source + " " + amount);
        showPaymentNotification(amount, source, rawText);
    }

    private void showPaymentNotification(String amount, String source, String rawText) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationHelper.ensurePaymentChannel(this);

        Context context = this;

        Intent openApp = new Intent(context, MainActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent recordPayment = new Intent(context, MainActivity.class);
        recordPayment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        recordPayment.putExtra("payment_amount", amount);
        recordPayment.putExtra("payment_source", source);
        recordPayment.putExtra("payment_text", rawText);

        int immutableFlag = PendingIntent.FLAG_IMMUTABLE;
        // Request codes 4201 and 4202 must differ because both intents target MainActivity and
        // differ only in extras. With the same code, one PendingIntent would replace the other.
        // FLAG_UPDATE_CURRENT keeps the extras from the latest payment.
        PendingIntent openAppPI = PendingIntent.getActivity(context, 4201, openApp, immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent recordPaymentPI = PendingIntent.getActivity(context, 4202, recordPayment, immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent ignoreIntent = new Intent(context, PaymentActionReceiver.class);
        ignoreIntent.setAction("com.torrevik.torrevik_ledger.PAYMENT_IGNORE");
        PendingIntent ignorePI = PendingIntent.getBroadcast(context, 4203, ignoreIntent, immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // Android O and later require a notification channel, so the builder comes from
        // NotificationHelper there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationHelper.createPaymentBuilder(this);
        } else {
            builder = new Notification.Builder(context);
        }

        // Priority, defaults and vibration take effect only before Android O. The vibrate pattern
        // is 0 ms wait, 250 ms on, 150 ms off, 250 ms on.
        builder.setContentTitle("发现一笔" + source + "账单 ¥" + amount)
               .setContentText("点「记一笔」自动识别收支，或「忽略」")
               .setSmallIcon(R.drawable.ic_stat_torrevik)
               .setAutoCancel(true)
               .setContentIntent(openAppPI)
               .setPriority(Notification.PRIORITY_MAX)
               .setCategory(Notification.CATEGORY_MESSAGE)
               .setDefaults(Notification.DEFAULT_ALL)
               .setVibrate(new long[]{0, 250, 150, 250})
               .setVisibility(Notification.VISIBILITY_PUBLIC)
               .addAction(R.drawable.ic_stat_torrevik, "记一笔", recordPaymentPI)
               .addAction(R.drawable.ic_stat_torrevik, "忽略", ignorePI);

        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
