package kd.ebg.egf.common.framework.communication;

import com.google.common.io.ByteStreams;

import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    /** One TCP exchange with the bank front-end of the context's bank login, in the context's charset. */
    public String send(String request) {
        String charset = RequestContextUtils.getCharset();
        Properties settings = EBConfigBuilder.getInstance().getSettings(RequestContextUtils.getBankLoginId());
        try (Socket socket = new Socket(settings.getProperty("frontIp"), Integer.parseInt(settings.getProperty("frontPort")))) {
            socket.getOutputStream().write(request.getBytes(charset));
            socket.shutdownOutput();
            return new String(ByteStreams.toByteArray(socket.getInputStream()), charset);
        } catch (Exception e) {
            throw new EBServiceException("exchange with the bank front-end failed: " + e.getMessage(), e);
        }
    }
}
