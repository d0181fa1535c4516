/*
 * Wraps the default HttpsURLConnection socket factory and passes every socket it creates through
 * noSSLv3 before returning it. Cipher suite queries are passed on to the wrapped factory
 * unchanged. Each createSocket overload only forwards its arguments, so the wrapper changes
 * nothing but the enabled protocol list. noSSLv3 copies every enabled protocol except "SSLv3" into
 * a new list in the same order and sets that list back on the socket.
 */
package com.evmelin.dreye.dictnew.chinatel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default SSL socket factory with SSLv3 taken out of every socket's enabled protocols, so a
 * connection never falls back to SSLv3 (HamipassVerify installs it for all HttpsURLConnections).
 */
public class NoSSLv3Factory extends SSLSocketFactory {
	private final SSLSocketFactory delegate;

	public NoSSLv3Factory() {
		// The default factory is taken once at construction, so a default set later does not
		// change what this wraps.
		this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// The layered overload wraps an existing socket; it gets the same protocol filtering as
		// new connections.
		return noSSLv3(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
	}

	private static Socket noSSLv3(Socket socket) {
		// Sockets that are not SSLSockets are returned unchanged.
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			List<String> protocols = new ArrayList<String>();
			for (String p : ssl.getEnabledProtocols()) {
				if (!"SSLv3".equals(p)) {
					protocols.add(p);
				}
			}
			// The remaining protocols keep their original order, so the socket's preference among
			// them is kept.
			ssl.setEnabledProtocols(protocols.toArray(new String[0]));
		}
		return socket;
	}
}
