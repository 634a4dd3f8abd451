/*
 * Describes one outgoing request: the cmd that picks its protocol coder, a timeout, a retry flag,
 * an Intent that is copied onto the WnsResponse, and a payload set after building. WnsClient
 * encodes the message and writes the request id it assigns back into it.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

public class ToServiceMsg<T> {
  private final String cmd;

  private final int timeoutMs;

  private  T data;

  private  final boolean needRetry; //是否要重试

  private final Intent intent;

    /**
     * WnsClient.encodeRequest overwrites this with a new sequence number each time the message is
     * encoded, so a value set on the builder does not survive sending.
     */
    private int requestId;

  public boolean isNeedRetry() {
    return needRetry;
  }

  private ToServiceMsg(ToServiceMsgBuilder builder) {
    this.cmd = builder.cmd;
    this.timeoutMs = builder.timeoutMs;
    this.intent = builder.intent;
    this.needRetry = builder.needRetry;
    this.requestId = builder.requestId;
  }

  public String getCmd() {
    return cmd;
  }

  public int getTimeoutMs() {
    return timeoutMs;
  }

  public T getData() {
    return data;
  }


  public Intent getIntent() {
    return intent;
  }
  public void setData(T data) {
    this.data = data;
  }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public static ToServiceMsgBuilder newBuilder() {
    return new ToServiceMsgBuilder();
  }

  public static class ToServiceMsgBuilder {
      private String cmd;
      /**
       * This is read from WnsManager when the builder is created, so a later setConnectTimeout
       * only affects builders made after it.
       */
      private int timeoutMs = WnsManager.getInstance().getConnectTimeout();
      private boolean needRetry;
      private Intent intent;

      private int requestId;

      public ToServiceMsgBuilder setNeedRetry(boolean needRetry) {
          this.needRetry = needRetry;
          return this;
      }

      private ToServiceMsgBuilder() {
      }

    public ToServiceMsgBuilder setCmd(String cmd) {
      this.cmd = cmd;
      return this;
    }


      public ToServiceMsgBuilder setRequestId(int requestId) {
          this.requestId = requestId;
          return this;
      }
    /**
     * 设置超时时间
     */
    public ToServiceMsgBuilder setTimeoutMs(int timeoutMs) {
      this.timeoutMs = timeoutMs;
      return this;
    }

      public ToServiceMsgBuilder setIntent(Intent intent) {
          this.intent = intent;
          return this;
      }

    /**
     * The payload is not part of the builder; set it with setData on the built message.
     */
    public ToServiceMsg build() {
      return new ToServiceMsg(this);
    }
  }

}
