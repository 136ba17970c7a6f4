/*
 * Holds a path, a gallery id and a gallery name as an immutable value whose equality, hash and
 * text form all draw on the three strings.
 */
package app.gallery;

import text.StringUtils;

public final class GalleryInfo {
   public final String galleryId;
   public final String galleryName;
   public final String path;

   public GalleryInfo(String path, String galleryId, String galleryName) {
      this.path = path;
      this.galleryId = galleryId;
      this.galleryName = galleryName;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if(this == other) {
         result = true;
      } else {
         if(!(other instanceof GalleryInfo)) {
            result = false;
         } else {
            GalleryInfo info = (GalleryInfo)other;
            // Two instances are equal only when all three strings match; a null field in this
            // instance throws NullPointerException.
            result = this.path.equals(info.path) && this.galleryId.equals(info.galleryId) && this.galleryName.equals(info.galleryName);
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      int pathHash = this.path.hashCode();
      // The path hash is scaled by 31 and mixed with the id before the name's hash is added, so
      // every field affects the result, and a null field throws.
      return StringUtils.mixHash(pathHash * 31, 31, this.galleryId) + this.galleryName.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("GalleryInfo(path=");
      builder = builder.append(this.path).append(", galleryId=");
      String suffix = this.galleryId;
      builder = builder.append(suffix).append(", galleryName=");
      String name = this.galleryName;
      suffix = ")";
      // The builder already holds "GalleryInfo(path=…, galleryId=…, galleryName=", and the name
      // and closing parenthesis are left to appendTail.
      return StringUtils.appendTail(builder, name, suffix);
   }
}
