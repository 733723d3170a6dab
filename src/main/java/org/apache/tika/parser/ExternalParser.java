/*
 * Runs an external command as a Tika parser. The input stream is written to the command's standard
 * input, its standard output is read as text into one XHTML paragraph, and its error output is
 * discarded. The command defaults to cat, and the supported type set stays empty until
 * setSupportedTypes is called. parse starts the process and two background threads, one feeding
 * input and one draining errors, while the calling thread reads the output; it then waits for the
 * process to exit.
 */
package org.apache.tika.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.tika.exception.TikaException;
import org.apache.tika.io.IOUtils;
import org.apache.tika.io.NullOutputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.sax.XHTMLContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ExternalParser
        implements Parser
{

        /**
         * Empty until setSupportedTypes is called; the setter stores an unmodifiable copy, so
         * later changes to the caller's set do not show here.
         */
        private Set<MediaType> supportedTypes = Collections.emptySet(); // TODO: 如何让Tika支持自定义的MediaType(文件类型)?

        /**
         * Passed to Runtime.exec, which splits the string on whitespace into program and
         * arguments; with the default cat the output text is the input unchanged.
         */
        private String command = "cat";

        /**
         * The context is ignored, so every context gets the same set.
         */
        public Set<MediaType> getSupportedTypes( ParseContext context )
        {
                return getSupportedTypes();
        }

        public Set<MediaType> getSupportedTypes()
        {
                return supportedTypes;
        }

        public void setSupportedTypes(  Set<MediaType> types )
        {
                // Copying into a new HashSet before wrapping means the stored set cannot change
                // through the caller's reference.
                this.supportedTypes =
                                Collections.unmodifiableSet( new HashSet<MediaType>( types ) );
        }

        public String getCommand()
        {
                return command;
        }
        public void setCommand( String command )
        {
                this.command = command;
        }

        /**
         * 重写Parser类的parse( InputStream stream, ContentHandler handler, Metadata metadata,
         * ParseContext context ), 将数据交给外部命令{@code command}处理.
         * @param stream 待解析数据源
         * @param handler 页面内容处理器
         * @param metadata 页面元数据描述
         * @param context 解析过程上下文环境
         */
        public void parse(InputStream stream, ContentHandler handler, Metadata metadata, ParseContext context)
                throws IOException, SAXException, TikaException
        {
                        /*
                        1. 用XHTMLContentHandler包装参数{@code handler}
                        */
                XHTMLContentHandler xhtml = new XHTMLContentHandler(handler, metadata);

                        /*
                        2. 根据成员{@code command},
                         启动执行数据内容转换的系统进程{@code java.lang.Process}
                        */
                Process process = Runtime.getRuntime().exec(command);

                // Feeding input and draining errors on their own threads lets this thread read
                // standard output at the same time. Done in turn on one thread, the command could
                // stall on a full output or error pipe while input is still being written.
                try {
                        /*
                        3、启动两个线程，一个是 pipeInput(process, stream) ，负责把输入的 stream 交由 command 进行处理；
                         另一个是 drainErrorStream(process) ，负责等待并抛弃 command 的异常输出流；
                         process 封装了 command 模拟输入输出的流程。
                         */
                        pipeInput(process, stream);
                        drainErrorStream(process);
                        /*
                        4、解析 command 的执行结果（标准输出），写入 xhtml。
                        */
                        parseOutput(process, xhtml);
                } finally {
                        // waitFor runs even if reading the output throws. An interrupt while
                        // waiting is swallowed, and the exit status is never read, so a failing
                        // command still yields whatever output it wrote.
                        try {
                                /* 5. 等待子进程执行结束[阻塞等待]  */
                                process.waitFor();
                        } catch (InterruptedException ignore) {
                        }
                }

        }

        /**
         * Delegates with a new ParseContext, which the four-argument parse does not use.
         */
        public void parse(InputStream stream, ContentHandler handler, Metadata metadata)
                throws IOException, SAXException, TikaException
        {
                parse(stream, handler, metadata, new ParseContext());
        }

        private void parseOutput(Process process, XHTMLContentHandler xhtml)
                throws SAXException, IOException
        {
                // No charset is given, so InputStreamReader decodes the command's output with the
                // platform default charset.
                Reader reader =
                        new InputStreamReader(process.getInputStream());
                try {
                        xhtml.startDocument();

                        // All output goes into a single p element, whatever line breaks it
                        // contains.
                        xhtml.startElement("p");
                        char[] buffer = new char[1024];
                        // Reads up to 1024 chars at a time until read returns -1; only the n chars
                        // actually read are passed on, so a read returning 452 sends
                        // buffer[0..451] and ignores stale chars left from an earlier read.
                        for (int n = reader.read(buffer);
                             n != -1;
                             n = reader.read(buffer)) {
                            xhtml.characters(buffer, 0, n);
                        }
                    xhtml.endElement("p");

                        xhtml.endDocument();
                } finally {
                        // Closes the process's standard output even when a SAX exception ends the
                        // parse early.
                        reader.close();
                }
        }

        private void pipeInput(
              final Process process, final InputStream stream) {
                // Copies the whole input to the command's standard input, then closes it. The
                // close gives the command end of input, which a command like cat needs before it
                // can finish. Copy errors are ignored, for example when the command exits before
                // reading everything. The caller's stream is not closed here.
                new Thread() {
                    public void run() {
                        OutputStream input = process.getOutputStream();
                        try {
                            IOUtils.copy(stream, input);
                        } catch (IOException ignore) {
                        } finally {
                            IOUtils.closeQuietly(input);
                        }
                    }
                }.start();
            }

            private void drainErrorStream(final Process process) {
                // Reads and throws away all of standard error so the command cannot block on a
                // full error pipe; the thread ends when the stream ends.
                new Thread() {
                    public void run() {
                        InputStream error = process.getErrorStream();
                        try {
                            IOUtils.copy(error, new NullOutputStream());
                        } catch (IOException ignore) {
                        } finally {
                            IOUtils.closeQuietly(error);
                        }
                    }
                }.start();
            }
}
