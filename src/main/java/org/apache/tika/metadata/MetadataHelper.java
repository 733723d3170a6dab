/*
 * Opens a URL as an input stream by delegating to TikaInputStream.get with the given metadata; the
 * private constructor keeps the class from being instantiated.
 */
package org.apache.tika.metadata;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.tika.io.TikaInputStream;

public class MetadataHelper {
   private MetadataHelper() {}
   public static InputStream openInputStream(URL url, Metadata metadata) throws IOException {
    return TikaInputStream.get(url, metadata);
  }
}
