/*
 * Reply envelope built by both WnsClient send paths. It holds the cmd, the raw body, the request's
 * Intent, the request id, and the timing and size figures used for stats. Only data changes after
 * building; handleResponse sets it to the decoded object on success.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

/**
 * wns的网络响应对象
 */
public class WnsResponse<T> {

	private final String cmd;

	private final byte[] body;

	private final Intent intent;
	
    private int requestId;

	
	/**
	 * Network time in ms: an elapsedRealtime difference on the wns path, or Volley's networkTimeMs
	 * on the http path.
	 */
	private final long networkTime;
    /**
     * The wall-clock start taken when the send Observable was built.
     */
    private long startTime;
	private long requestSize;
    private T data;
	private String appName;

	private WnsResponse(WnsResponseBuilder builder) {
		this.cmd = builder.cmd;
		this.body = builder.body;
		this.intent = builder.intent;
		this.requestId = builder.requestId;
		this.networkTime = builder.networkTime;
		this.startTime = builder.startTime;
		this.requestSize = builder.requestSize;
		this.appName = builder.appName;
	}

	public String getCmd() {
		return cmd;
	}

	public byte[] getBody() {
		return body;
	}

	public String getAppName() {
		return appName;
	}

	public long getNetworkTime() {
		return networkTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getRequestSize() {
		return requestSize;
	}

	/**
	 * This dereferences body, so it needs a non-null body; the wns path passes the SDK data as it
	 * arrives.
	 */
	public long getBodyLength() {
		return body.length;
	}

	public Intent getIntent() {
		return intent;
	}
    public int getRequestId() {
        return requestId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static WnsResponseBuilder newBuilder() {
		return new WnsResponseBuilder();
	}

	public static class WnsResponseBuilder {
		private String cmd;

		private byte[] body;

		private Intent intent;

		private int requestId;

		private long requestSize;

		private long startTime;

		private long networkTime;

		private String appName;

		private WnsResponseBuilder() {
			// Defaults to "wns". Both send paths overwrite it with their scheme constant, which
			// handleResponse also uses as the module name in the stats.
			appName = "wns";
		}

		public WnsResponseBuilder setCmd(String cmd) {
			this.cmd = cmd;
			return this;
		}

		public WnsResponseBuilder setBody(byte[] body) {
			this.body = body;
			return this;
		}

		public WnsResponseBuilder setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}

		public WnsResponseBuilder setRequestId(int requestId) {
			this.requestId = requestId;
			return this;
		}

		public WnsResponseBuilder setNetworkTime(long networkTime) {
			this.networkTime = networkTime;
			return this;
		}

		public WnsResponseBuilder setStartTime(long startTime) {
			this.startTime = startTime;
			return this;
		}

		public WnsResponseBuilder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public WnsResponseBuilder setRequestSize(long requestSize) {
			this.requestSize = requestSize;
			return this;
		}

		/**
		 * The element type is inferred at the call site. The builder holds no payload, so data
		 * starts as null.
		 */
		public <T> WnsResponse<T> build() {
			return new WnsResponse<>(this);
		}
	}

	
}
