/*
 * Wraps an SSLSocketFactory built from a caller-supplied trust manager. Every createSocket
 * overload delegates to that factory and then passes the new socket through enableTls, so any
 * socket this class returns gets the extra protocols before it is used. Cipher suites pass
 * straight through unchanged.
 */
package com.alritra.shop.common.api.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 使用给定证书校验的 SSLSocketFactory; 新建的连接都打开 TLSv1.1 和 TLSv1.2
 * (Android 4.4 及以下默认不打开)。
 */
public class SSLSocketFactoryImpl extends SSLSocketFactory {

    /**
     * Added only when the socket reports support, never forced.
     */
    private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    /**
     * No key managers, so no client certificate is offered. A null SecureRandom means the default
     * source is used. Any GeneralSecurityException becomes an unchecked IllegalStateException, so
     * construction fails at once instead of yielding a half-built factory.
     */
    public SSLSocketFactoryImpl(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket, which autoClose decides whether to close along
     * with the TLS socket.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * 在已打开的协议之外, 再打开设备支持的 TLSv1.1/TLSv1.2
     */
    private Socket enableTls(Socket socket) {
        // A non-SSL socket is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // LinkedHashSet keeps the currently enabled order and drops duplicates. For example,
            // enabled [TLSv1] with supported [TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1, TLSv1.1,
            // TLSv1.2].
            LinkedHashSet<String> enabled = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            for (String p : PROTOCOLS) {
                // Skipping unsupported names matters, because setEnabledProtocols throws
                // IllegalArgumentException for a protocol the socket doesn't support.
                if (supported.contains(p)) {
                    enabled.add(p);
                }
            }
            // Takes effect because the handshake has not started yet; it begins on the first I/O
            // or startHandshake.
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
