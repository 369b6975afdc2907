/*
 * Base for handlers that deliver a message to the server over HTTP. Post joins the base URL and a
 * service path, and send serializes the message to UTF-8 JSON. Exchange POSTs those bytes and
 * reads the whole body, which is parsed as an envelope whose message builders are each passed back
 * to the dispatcher. Each instance owns one connection config with an accept-all cookie manager
 * and a TLS socket factory built at construction. Only I/O failures during the exchange become
 * HttpTransportException; serialization, parse and non-200 failures surface as plain
 * RuntimeException.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SoftTransmissionEnvelope;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.helpers.GsonMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public abstract class HttpMessageHandler extends NoopHandler {
	private final MessageDispatcher dispatcher;

	private final String serverBaseUrl;

	private final HttpConnectionConfig connectionConfig;

	/**
	 * Unchecked, so handle methods can throw it without declaring it. Callers that catch it
	 * specifically can tell a failed network exchange from other runtime errors.
	 */
	public static final class HttpTransportException extends RuntimeException {
		public HttpTransportException(String message)
		{
			super(message);
		}
	}

	private static final Logger2 logger = LoggerFactory2.getLogger();

	public HttpMessageHandler(MessageDispatcher dispatcher, String serverBaseUrl) {
		this.dispatcher = dispatcher;
		this.serverBaseUrl = serverBaseUrl;

		this.connectionConfig = new HttpConnectionConfig();

		CookieManager manager = new CookieManager();
		manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		this.connectionConfig.cookieManager = manager;

		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make the context use the
			// platform defaults.
			context.init(null, null, null);
			this.connectionConfig.socketFactory = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("No TSL");
		}
	}

	/**
	 * A malformed URL is logged and the message is not sent, unlike I/O failures, which reach the
	 * caller.
	 */
	final <T extends SRMessage<?>> void post(T message, String servicePath) {
		try {
			send(message, new URL(serverBaseUrl + servicePath));
		} catch (MalformedURLException e) {
			logger.log("MalformedURLException: serverBaseUrl='" + serverBaseUrl + "', servicePath='" + servicePath + "'", e);
		}
	}

	private <T extends SRMessage<?>> void send(T message, URL url) {
		String text = "Posting " + message.getClass().getSimpleName() + " to " + url;
		byte[] rq;
		try {
			rq = GsonMapper.getInstance().toJson(message, SRMessage.class).getBytes(Charset.forName("UTF-8"));
		} catch (JsonIoException e) {
			logger.log("Serialization JsonIOException message=" + message, e);
			throw new RuntimeException("Serialization JsonIOException message=" + message, e);
		}
		byte[] rs;

		try {
			rs = exchange(url, rq);
		} catch (IOException e) {
			throw new HttpTransportException("IOException sending message: URL=" + url + " message=" + message.getClass().getSimpleName());
		}

		final SoftTransmissionEnvelope transmissionEnvelope;
		try {
			Reader rsReader = new InputStreamReader(new ByteArrayInputStream(rs));
			transmissionEnvelope = GsonMapper.getInstance().fromJson(rsReader, SoftTransmissionEnvelope.class);
		} catch (JsonSyntaxExceptionWrapper e) {
			logger.log("Deserialization JsonSyntaxException rs=" + rs, e);
			throw new RuntimeException("Deserialization JsonSyntaxException rs=" + rs, e);
		} catch (JsonIoException e) {
			logger.log("Deserialization JsonIOException rs=" + rs, e);
			throw new RuntimeException("Deserialization JsonIOException rs=" + rs, e);
		} catch (JsonParseExceptionWrapper e) {
			logger.log("Deserialization JsonParseException rs=" + rs, e);
			throw new RuntimeException("Deserialization JsonParseException rs=" + rs, e);
		}

		// A null envelope skips dispatch. Otherwise each builder the server returned is dispatched
		// in the envelope's order, so one response can trigger further messages.
		if (transmissionEnvelope != null) {
			for (SRMessageBuilder builder : transmissionEnvelope.getMessages()) {
				dispatcher.dispatch(builder);
			}
		}
	}

	private byte[] exchange(URL url, byte[] rq) throws IOException {
		InputStream responseStream = null;
		HttpURLConnection connection = connectionConfig.open(url);

		OutputStream outputStream = null;
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/vnd.dormevo.api+json; minVersion=1.0.0; maxVersion=1.0.0");

			outputStream = connection.getOutputStream();
			outputStream.write(rq);
			outputStream.close();

			// Any status other than 200, including other 2xx codes, fails before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("Unexpected HTTP response: " + connection.getResponseCode() + " " + connection.getResponseMessage());
			}

			responseStream = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads one byte at a time until end of stream, buffering the whole body in memory.
			int b = responseStream.read();
			while(b!=-1) {
				bytes.write(b);
				b = responseStream.read();
			}
			return bytes.toByteArray();
		} finally {
			if(outputStream!=null) {
				outputStream.close();
			}
			if(responseStream!=null) {
				responseStream.close();
			}
		}
	}
}
