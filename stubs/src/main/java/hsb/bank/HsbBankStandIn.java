/*
 * Serves two loopback endpoints from one settings object: a TCP front-end on frontPort, handled
 * one connection at a time on a background thread, and an SFTP server on ftpPort rooted at
 * bankFileDir that accepts the ftpUser and ftpPassword login. Each front-end request is read in
 * GBK until the client shuts its output, and its first two characters are dropped. The rest is
 * parsed as XML, and its head tr_code picks either a paged search of the transactions file's dto
 * elements or the writing of one receipt file into bankFileDir. A failure while answering gives an
 * ap reply with succ_flag 1 and ret_code 9999, and close stops both servers.
 */
package hsb.bank;

import com.google.common.io.ByteStreams;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in of Huishang Bank's side, which can't be had here: its direct-connect front-end (TCP) and
 * its SFTP server over the bank's file folder, both on loopback ports of the settings file. The
 * transactions it answers with are the dto elements of the settings' transactions file.
 */
public class HsbBankStandIn implements Closeable {
    private static final Charset GBK = Charset.forName("GBK");
    private final Properties settings;
    private final Path fileDir;
    private final ServerSocket front;
    private final SshServer sftp;

    public HsbBankStandIn(Properties settings) throws IOException {
        this.settings = settings;
        fileDir = Files.createDirectories(Paths.get(settings.getProperty("bankFileDir")).toAbsolutePath());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        front = new ServerSocket(Integer.parseInt(settings.getProperty("frontPort")), 50, loopback);
        new Thread(this::serve, "hsb-front-end").start();
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost(loopback.getHostAddress());
        sftp.setPort(Integer.parseInt(settings.getProperty("ftpPort")));
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) ->
                user.equals(settings.getProperty("ftpUser")) && password.equals(settings.getProperty("ftpPassword")));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(fileDir));
        sftp.start();
    }

    public int getFrontPort() {
        return front.getLocalPort();
    }

    public int getSftpPort() {
        return sftp.getPort();
    }

    public int getSftpSessionCount() {
        return sftp.getActiveSessions().size();
    }

    private void serve() {
        while (!front.isClosed()) {
            try (Socket socket = front.accept()) {
                String request = new String(ByteStreams.toByteArray(socket.getInputStream()), GBK);
                socket.getOutputStream().write(answer(request.substring(2)).getBytes(GBK));
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private String answer(String request) {
        Element head = new Element("head");
        Element ap = new Element("ap").addContent(head);
        try {
            Element root = new SAXBuilder().build(new StringReader(request)).getRootElement();
            String trCode = root.getChild("head").getChildText("tr_code");
            Element body = "03020104A0261".equals(trCode) ? details(root.getChild("body"))
                    : "03020104A0262".equals(trCode) ? receiptFile(root.getChild("body")) : null;
            if (body == null) {
                throw new IllegalArgumentException("unknown tr_code " + trCode);
            }
            head.addContent(new Element("succ_flag").setText("0")).addContent(new Element("ret_code").setText("0000"));
            ap.addContent(body);
        } catch (Exception e) {
            head.addContent(new Element("succ_flag").setText("1")).addContent(new Element("ret_code").setText("9999"))
                    .addContent(new Element("ret_info").setText(String.valueOf(e.getMessage())));
        }
        return new XMLOutputter().outputString(ap);
    }

    /** The account's transactions from start_date to end_date, one page from the offset rcrd_cnt. */
    private Element details(Element in) throws Exception {
        String acno = in.getChildText("acno");
        List<Element> all = transactions();
        if (all.stream().noneMatch(dto -> isOf(dto, acno))) {
            throw new IllegalArgumentException("account " + acno + " not found");
        }
        List<Element> found = all.stream().filter(dto -> isOf(dto, acno)
                && dto.getChildText("tr_acdt").compareTo(in.getChildText("start_date")) >= 0
                && dto.getChildText("tr_acdt").compareTo(in.getChildText("end_date")) <= 0).collect(Collectors.toList());
        String offsetText = in.getChildText("rcrd_cnt");
        int offset = offsetText == null || offsetText.isEmpty() ? 0 : Integer.parseInt(offsetText);
        int pageSize = Integer.parseInt(settings.getProperty("pageSize", "20"));
        Element dtos = new Element("dtos");
        for (Element dto : found.subList(Math.min(offset, found.size()), Math.min(offset + pageSize, found.size()))) {
            dtos.addContent(dto.clone().addContent(new Element("total_count").setText(String.valueOf(found.size()))));
        }
        return new Element("body").addContent(dtos);
    }

    /** Writes the receipt file of one transaction into the bank's file folder and names it. */
    private Element receiptFile(Element in) throws Exception {
        for (Element dto : transactions()) {
            if (isKey(dto, in, "serial_no") && isKey(dto, in, "account_seq") && isKey(dto, in, "tr_acdt")) {
                String name = String.format("receipt_%s_%s_%s.txt", dto.getChildText("tr_acdt"),
                        dto.getChildText("serial_no"), dto.getChildText("account_seq"));
                String text = dto.getChildren().stream().map(e -> e.getName() + ": " + e.getTextTrim())
                        .collect(Collectors.joining(System.lineSeparator()));
                Files.write(fileDir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
                return new Element("body").addContent(new Element("file_name").setText(name));
            }
        }
        throw new IllegalArgumentException("transaction " + in.getChildText("serial_no") + " not found");
    }

    private List<Element> transactions() throws Exception {
        return new SAXBuilder().build(new File(settings.getProperty("transactionsFile"))).getRootElement().getChildren("dto");
    }

    private static boolean isOf(Element dto, String acno) {
        return acno.equals(dto.getChildText("pay_acct_no")) || acno.equals(dto.getChildText("rcv_acno"));
    }

    private static boolean isKey(Element dto, Element in, String key) {
        return Objects.equals(dto.getChildText(key), in.getChildText(key));
    }

    @Override
    public void close() throws IOException {
        front.close();
        sftp.stop();
    }

    /** Starts the bank's front-end and SFTP server from the settings file (argument, or conf/hsb-dc.properties). */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "conf/hsb-dc.properties"))) {
            settings.load(reader);
        }
        HsbBankStandIn bank = new HsbBankStandIn(settings);
        System.out.printf("HSB bank stand-in: front-end on port %d, SFTP on port %d, files in %s%n",
                bank.getFrontPort(), bank.getSftpPort(), bank.fileDir);
    }
}
