package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GalleryInfoTest {

    @Test
    public void comparesHashesAndPrintsByItsThreeFields() {
        GalleryInfo info = new GalleryInfo("/a", "1", "Cam");
        GalleryInfo same = new GalleryInfo("/a", "1", "Cam");
        assertEquals(info, same);
        assertEquals(info.hashCode(), same.hashCode());
        assertNotEquals(info, new GalleryInfo("/b", "1", "Cam"));
        assertNotEquals(info, new GalleryInfo("/a", "2", "Cam"));
        assertNotEquals(info, new GalleryInfo("/a", "1", "Pics"));
        assertEquals("GalleryInfo(path=/a, galleryId=1, galleryName=Cam)", info.toString());
    }
}
