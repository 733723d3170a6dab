/*
 * Static helpers that pick a Tika parser from a TikaConfig by media type and parse a URL, file or
 * stream into its body text as a String. The URL and File overloads without a type string ask the
 * config's MIME repository to detect the type. They then pass its name to the overloads that take
 * a type string. Every parse path ends in parseStream, which opens nothing itself; parseUrl and
 * parseFile open their stream and close it in a finally block.
 */
package org.apache.tika.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaMimeKeys;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

public class ParseUtils implements TikaMimeKeys{


        /**
         * Utility to locate the most suitable parser for the given Content-Type.
         *
         *
         * @param config The TikaConfig to refer to
         * @param mimeType The content type. Should be of form <code>type/subtype</code>.
         */
        public static Parser getParser(String mimeType,
                                       TikaConfig config)
                        throws TikaException
        {
                // MediaType.parse turns a string such as "text/html" into a media type; the config
                // then chooses the parser registered for it.
                MediaType type = MediaType.parse(mimeType);
                return config.getParser(type);
        }

        public static Parser getParser(URL url,
                                       TikaConfig config)
            throws TikaException
        {
                // The detected MIME type is reduced to its name string, which the String overload
                // parses again into a MediaType.
                return getParser(config.getMimeRepository().getMimeType(url)
                        .getName(), config);
        }

        public static Parser getParser(File file,
                                       TikaConfig config)
            throws TikaException
        {
                // Same path as the URL overload, with detection done on the File.
                return getParser(config.getMimeRepository().getMimeType(file)
                        .getName(), config);
        }


        /**
         * Parses the given stream to a String, using the parser for the given content type
         *
         * @param stream The inputstream to read the data from
         * @param mimeType The content type of the data
         */
        public static String parseStream(InputStream stream, TikaConfig config, String mimeType) throws TikaException, IOException
        {
                // SAX errors are wrapped in a TikaException, so callers deal only with
                // TikaException and IOException.
                try {
                        // Get the parser
                        Parser parser = config.getParser(MediaType.parse(mimeType));

                        // Get ready for the output + parse
                        BodyContentHandler handler = new BodyContentHandler();
                        // The metadata filled during parsing is local and dropped; only the
                        // handler's text is returned.
                        Metadata metadata = new Metadata();
                        // Uses the three-argument parse, so the parser gets no ParseContext from
                        // here.
                        parser.parse(stream, handler, metadata);

                        // All done
                        return handler.toString();
                } catch (SAXException e) {
                        throw new TikaException("Unexpected SAX error", e);
                }
        }

        public static String parseUrl(URL url, TikaConfig config)
                        throws TikaException, IOException
        {
                // Detection uses the URL itself before any stream is opened; the stream is opened
                // only once, in the typed overload.
                return parseUrl(url, config, config.getMimeRepository().getMimeType(url)
                                .getName());
        }

        public static String parseUrl(URL url, TikaConfig config, String mimeType)
                        throws TikaException, IOException
        {
                // The stream opened here is closed after parsing, whether parseStream returned or
                // threw.
                InputStream stream = url.openStream();
                try {
                        return parseStream(stream, config, mimeType);
                } finally {
                        stream.close();
                }
        }

        public static String parseFile(File file, TikaConfig config, String mimeType)
                        throws TikaException, IOException
        {
                // The BufferedInputStream means small reads by the parser do not each go to the
                // file; closing it closes the FileInputStream too.
                InputStream stream = new BufferedInputStream(new FileInputStream(file));
                try {
                        return parseStream(stream, config, mimeType);
                } finally {
                        stream.close();
                }
        }
        public static String parseFile(File file, TikaConfig config)
                        throws TikaException, IOException
        {
               // Detects the type from the File, then the typed overload opens the stream and
               // closes it.
               return parseFile(file, config, config.getMimeRepository()
                               .getMimeType(file).getName());
        }
}
