/*
 * Gathers several small behaviours in one class that is chosen by an integer version fixed at
 * construction: apply maps an item by casting it and pulling out a field, createFactory and
 * createProvider pick a keyset manager or store, and accept only dereferences a held value. The
 * static helpers build a message from their arguments and then throw unconditionally, so they
 * never return. Version 18 in apply reuses the class itself by mapping each snapshot item through
 * a second instance built with version 20.
 */
package app.gallery;

import components.Component;
import components.ComponentProvider;

import android.content.Context;

import secure.KeysetStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import support.FragmentStateException;

import model.Container;

import collect.ListUtils;

import formats.ConfiguredComponent;

import data.Record;

import config.Settings;

public final class ComponentFactory implements function.Mapper, callback.Receiver, ComponentProvider {
   public final int version;

   public ComponentFactory(formats.ComponentConfig config) {
      // The config argument is never read; the version is fixed at 26, so apply takes the
      // FormatEntry cast and createProvider and createFactory take their default branches.
      this.version = 26;
   }

   public ComponentFactory(int version) {
      this.version = version;
   }

   @Override
   public Component[] createComponents() {
      // Returns a one-element array whose single component is built from the default settings and
      // the value 16.
      return new Component[]{new ConfiguredComponent(Settings.DEFAULT, 16)};
   }

   public static void throwKeyReserved(Object key) {
      throw new SecurityException(key + " is a reserved key for the encryption keyset.");
   }

   public static void throwFragmentError(Object fragment, Object detail) {
      // The fragment and detail are joined with no separator between them, so any spacing must
      // already be in the detail text.
      throw new FragmentStateException("Fragment " + fragment + detail);
   }

   public static void throwIllegalStateWithPrefix(Object first, Object second, String prefix) {
      throw new IllegalStateException((new StringBuilder(prefix)).append(first).append(second).toString());
   }

   public static void throwRuntimeWithSuffix(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      // The prefix is reused to hold the finished message; for example, prefix "Bad value " with
      // value 5 gives "Bad value 5.".
      prefix = builder.append(value).append(".").toString();
      throw new RuntimeException(prefix);
   }

   public static void throwRuntime(String message) {
      throw new RuntimeException(message);
   }

   public static void throwIllegalArgumentWithIndex(String prefix, int index) {
      StringBuilder builder = new StringBuilder(prefix);
      // For example, prefix "index " with index 3 gives the message "index 3".
      prefix = builder.append(index).toString();
      throw new IllegalArgumentException(prefix);
   }

   public static void throwSecurityWithCause(String prefix, Object value, Throwable cause) {
      StringBuilder builder = new StringBuilder(prefix);
      prefix = builder.append(value).toString();
      throw new SecurityException(prefix, cause);
   }

   public static void throwRuntimeWithCause(Throwable cause) {
      throw new RuntimeException(cause);
   }

   public static void throwIllegalArgumentWithValues(Object first, Object second, String prefix) {
      throw new IllegalArgumentException((new StringBuilder(prefix)).append(first).append(second).toString());
   }

   public static void throwFileNotFound(Object value, String prefix) throws FileNotFoundException {
      throw new FileNotFoundException((new StringBuilder(prefix)).append(value).toString());
   }

   public static void throwIOException(Object value, String prefix) throws IOException {
      StringBuilder builder = new StringBuilder(prefix);
      prefix = builder.append(value).toString();
      throw new IOException(prefix);
   }

   public static void throwIllegalState(Object value, String prefix) {
      throw new IllegalStateException((new StringBuilder(prefix)).append(value).toString());
   }

   public static void throwIllegalStateDetailed(Object value, String prefix) {
      throw new IllegalStateException((new StringBuilder(prefix)).append(value).toString().toString());
   }

   public static void throwIllegalArgument(Object value, String prefix) {
      throw new IllegalArgumentException((new StringBuilder(prefix)).append(value).toString());
   }

   /**
    * Version 4 yields a KeysetStore; every other version yields a SecureStore.
    */
   public KeysetStore createProvider(Context context, crypto.KeysetManager keysetManager) throws Exception {
      // Because the declared return type is KeysetStore, the SecureStore returned by the default
      // branch must be a KeysetStore subtype.
      switch(this.version) {
      case 4:
         return new KeysetStore(context, keysetManager);
      default:
         return new secure.SecureStore(context, keysetManager);
      }
   }

   @Override
   public void accept(Object item) {
      // only checks that the value is not null
      ((model.Holder)item).value.getClass();
   }

   @Override
   public Object apply(Object item) {
      // Every branch casts the item to the type its version expects, so an item of another type
      // fails with ClassCastException.
      switch(this.version) {
      case 9:
         return ListUtils.of(((source.SourceItem)item).value);
      case 17:
         Component component = (Component)item;
         // The discarded getClass call throws NullPointerException on a null component before the
         // name is read.
         component.getClass();
         return component.getClass().getSimpleName();
      case 18:
         // Each snapshot item goes through a version-20 instance, which casts it to Record and
         // takes its value; for example, a snapshot of two records yields a list of their two
         // values.
         return ListUtils.copyOf(collect.Transforms.transform(((Container)item).snapshot().items, new ComponentFactory(20)));
      case 20:
         return ((Record)item).value;
      case 24:
         return ((config.Entry)item).first;
      case 25:
         return ((config.Entry)item).second;
      case 26:
         // Version 26 and the default branch both return the item unchanged, checked only by the
         // cast.
         return (formats.FormatEntry)item;
      default:
         return (formats.FormatEntry)item;
      }
   }

   public crypto.KeysetManager createFactory(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
      // Only version 2 gets a plain KeysetManager; every other version, including 26 from the
      // config constructor, gets a SecureKeysetManager.
      switch(this.version) {
      case 2:
         return new crypto.KeysetManager(context);
      default:
         return new secure.SecureKeysetManager(context);
      }
   }
}
