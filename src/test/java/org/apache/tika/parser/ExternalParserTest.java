/*
 * Runs Tika's ExternalParser, which pipes a document through a host command and takes the
 * command's output as text, so these tests need those commands on the machine running them. The
 * first test builds a TikaConfig that maps text/plain to ExternalParser, then reads the same text
 * through ParseUtils from a stream, a file and a file URL. The second gives the parser a command
 * of its own.
 */
package org.apache.tika.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.MetadataHelper;
import org.apache.tika.sax.BodyContentHandler;
import org.apache.tika.utils.ParseUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalParserTest {

    /**
     * Only one parser is configured, for text/plain, so ParseUtils can reach only ExternalParser
     * with its default command.
     */
    private static final String CONFIG = "<properties><parsers>"
            + "<parser class=\"org.apache.tika.parser.ExternalParser\"><mime>text/plain</mime></parser>"
            + "</parsers></properties>";

    @Test
    public void parseUtilsReadsTextThroughCat() throws Exception {
        TikaConfig config = new TikaConfig(new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)));
        assertNotNull(ParseUtils.getParser("text/plain", config));

        // The parsed text comes back with one newline appended; the plain read through
        // MetadataHelper below has none.
        assertEquals("hello tika\n", ParseUtils.parseStream(
                new ByteArrayInputStream("hello tika".getBytes(StandardCharsets.UTF_8)), config, "text/plain"));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("from a file");
        }
        assertNotNull(ParseUtils.getParser(file, config));
        // The file and its URL give the same text as the stream, newline included.
        assertEquals("from a file\n", ParseUtils.parseFile(file, config));
        assertEquals("from a file\n", ParseUtils.parseUrl(file.toURI().toURL(), config));
        // MetadataHelper opens the URL as raw bytes with no parser involved, so the content comes
        // back exactly as written.
        try (InputStream in = MetadataHelper.openInputStream(file.toURI().toURL(), new Metadata())) {
            assertEquals("from a file", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void runsTheConfiguredCommand() throws Exception {
        ExternalParser parser = new ExternalParser();
        // The command reads the document on standard input and its output becomes the body text;
        // tr maps lowercase letters to uppercase.
        parser.setCommand("tr a-z A-Z");
        BodyContentHandler handler = new BodyContentHandler();
        parser.parse(new ByteArrayInputStream("shout".getBytes(StandardCharsets.UTF_8)), handler, new Metadata());
        // The newline is appended here too, as in the first test.
        assertEquals("SHOUT\n", handler.toString());
    }
}
