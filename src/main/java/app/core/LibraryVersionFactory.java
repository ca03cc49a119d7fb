/*
 * Component factory that holds a library name and a version extractor. On each create call it
 * passes both, with the container, to LibraryVersionComponent.a and returns whatever object that
 * call produces.
 */
package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class LibraryVersionFactory implements ComponentFactory {
   public final String libraryName;
   public final LibraryVersionComponent.VersionExtractor versionExtractor;

   public LibraryVersionFactory(String libraryName, LibraryVersionComponent.VersionExtractor versionExtractor) {
      this.libraryName = libraryName;
      this.versionExtractor = versionExtractor;
   }

   @Override
   public final Object create(ComponentContainer container) {
      return LibraryVersionComponent.a(this.libraryName, this.versionExtractor, container);
   }
}
