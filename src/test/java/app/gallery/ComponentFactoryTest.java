package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import components.Component;
import config.Entry;
import crypto.KeysetManager;
import data.Record;
import formats.ConfiguredComponent;
import formats.FormatEntry;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import model.Container;
import model.Holder;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import secure.KeysetStore;
import secure.SecureKeysetManager;
import secure.SecureStore;
import source.SourceItem;
import support.FragmentStateException;

@RunWith(RobolectricTestRunner.class)
public class ComponentFactoryTest {

    @Test
    public void applyMapsTheItemByVersion() {
        assertEquals(List.of("v"), new ComponentFactory(9).apply(new SourceItem("v")));
        assertEquals("ConfiguredComponent", new ComponentFactory(17).apply(new ComponentFactory(0).createComponents()[0]));
        Container container = new Container(Arrays.asList(new Record("a"), new Record("b")));
        assertEquals(List.of("a", "b"), new ComponentFactory(18).apply(container));
        Entry entry = new Entry("k", "v");
        assertEquals("k", new ComponentFactory(24).apply(entry));
        assertEquals("v", new ComponentFactory(25).apply(entry));
        FormatEntry format = new FormatEntry();
        assertSame(format, new ComponentFactory(26).apply(format));
        assertSame(format, new ComponentFactory(99).apply(format));
        assertThrows(ClassCastException.class, () -> new ComponentFactory(20).apply(entry));

        Component[] components = new ComponentFactory(1).createComponents();
        assertEquals(1, components.length);
        assertEquals(16, ((ConfiguredComponent) components[0]).flags);

        new ComponentFactory(1).accept(new Holder("set"));
        assertThrows(NullPointerException.class, () -> new ComponentFactory(1).accept(new Holder(null)));
    }

    @Test
    public void versionPicksTheFactoryAndProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(KeysetManager.class, new ComponentFactory(2).createFactory(context).getClass());
        KeysetManager keys = new ComponentFactory(3).createFactory(context);
        assertSame(SecureKeysetManager.class, keys.getClass());
        assertSame(KeysetStore.class, new ComponentFactory(4).createProvider(context, keys).getClass());
        assertSame(SecureStore.class, new ComponentFactory(5).createProvider(context, keys).getClass());
    }

    @Test
    public void helpersThrowTheirMessages() {
        Throwable cause = new Exception("root");
        expect(SecurityException.class, "k is a reserved key for the encryption keyset.", () -> ComponentFactory.throwKeyReserved("k"));
        expect(FragmentStateException.class, "Fragment f not attached", () -> ComponentFactory.throwFragmentError("f", " not attached"));
        expect(RuntimeException.class, "Missing key.", () -> ComponentFactory.throwRuntimeWithSuffix("key", "Missing "));
        expect(IllegalArgumentException.class, "Bad index 3", () -> ComponentFactory.throwIllegalArgumentWithIndex("Bad index ", 3));
        expect(IllegalStateException.class, "p:ab", () -> ComponentFactory.throwIllegalStateWithPrefix("a", "b", "p:"));
        expect(FileNotFoundException.class, "No file x", () -> ComponentFactory.throwFileNotFound("x", "No file "));
        assertSame(cause, expect(SecurityException.class, "Key a", () -> ComponentFactory.throwSecurityWithCause("Key ", "a", cause)).getCause());
        assertSame(cause, assertThrows(RuntimeException.class, () -> ComponentFactory.throwRuntimeWithCause(cause)).getCause());
    }

    private static Throwable expect(Class<? extends Throwable> type, String message, ThrowingRunnable call) {
        Throwable thrown = assertThrows(type, call);
        assertSame(type, thrown.getClass());
        assertEquals(message, thrown.getMessage());
        return thrown;
    }
}
