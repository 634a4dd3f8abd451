/*
 * Sends requests described by ToServiceMsg and turns the replies into WnsResponse objects through
 * RxJava Observables. encodeRequest picks a ProtocolCoder by the cmd prefix, stamps a new request
 * id and wraps the payload and session data in a UniPacket. The bytes then go either through the
 * WNS SDK transfer call or a Volley BinaryRequest, as chosen per cmd by WnsManager's scheme. Both
 * paths pass a reply to handleResponse, which decodes it with the same coder and finishes the
 * subscriber. When a request listener is set, the outcomes are reported to it as WnsCallStats.
 * fetchHttp is a separate plain HTTP call through the SDK's own client.
 */
package com.tencent.qgame.component.wns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.Logger;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.wns.d.DefaultProtocolCoder;
import com.tencent.qgame.component.wns.d.ProtocolCoder;
import com.tencent.qgame.component.wns.c.WnsCmdException;
import com.tencent.qgame.component.wns.c.WnsException;
import com.tencent.qgame.component.wns.c.WnsHttpException;
import com.tencent.qgame.component.wns.listener.WnsEventListener;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.component.wns.a.BinaryRequest;
import com.tencent.qgame.component.wns.a.VolleyManager;
import com.tencent.wns.client.service.WnsCallbacks;
import com.tencent.wns.client.service.WnsHttpClient;
import com.tencent.wns.client.service.WnsHttpResponse;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;
import com.tencent.wns.client.service.result.TransferResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * wns的核心请求类，发送请求和数据解包都在这里
 *
 */
public class WnsClient {

  public static final String TAG = "WnsClient";

  /**
   * WNS SDK的接口类
   */
  private static final WnsService wnsSdk;

  static {
    // One SDK service instance is fetched when the class loads and shared by transfer and
    // fetchHttp.
    wnsSdk = WnsServiceFactory.getService();
  }

  /**
   * Holds the last issued request id. encodeRequest increments it under the class lock, so
   * starting from 0 the first id is 1 and each encode adds one.
   */
  public static volatile int requestIdSeq = 0;

  /**
   * Holder-class idiom: the JVM creates the instance lazily, and only once, on the first
   * getInstance call.
   */
  private static class WnsClientHolder {

    private static final WnsClient INSTANCE = new WnsClient();
  }

  public static WnsClient getInstance() {
    return WnsClientHolder.INSTANCE;
  }

  /**
   * Maps a cmd prefix to its coder. It stays null until init runs, which getCoder triggers on
   * first use.
   */
  private ConcurrentHashMap<String, ProtocolCoder> coders;

  /**
   * 默认的协议包处理器
   */
  private ProtocolCoder defaultCoder = new DefaultProtocolCoder();

  /**
   * The field is volatile so that the unsynchronized first check in getCoder sees the map that
   * init published.
   */
  private volatile boolean initialized = false;

  private WnsClient() {
  }

  /**
   * This replaces the coder map with an empty one, so calling it again drops any coders already
   * registered.
   */
  public synchronized void init() {
    coders = new ConcurrentHashMap<>();
    initialized = true;
  }

  /**
   * 注册协议处理器，在项目中可以定义专有的协议处理器
   * </p>
   * 支持定义多个协议头
   */
  private boolean registerCoder(ProtocolCoder coder) {
    // Puts the coder under every prefix it reports, and a later coder for the same prefix replaces
    // the earlier one. When the coder reports no prefixes, nothing is registered and the result is
    // false.
    boolean result = false;
    String[] protos = coder.getSupportedCmds();
    if (protos != null && protos.length != 0) {
      for (int i = 0; i < protos.length; i++) {
        coders.put(protos[i], coder);
      }
      result = true;
    }
    return result;
  }

  /**
   * 获取指令对应的协议处理器
   */
  public ProtocolCoder getCoder(String cmd) {
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          init();
        }
      }
    }

    // The prefix is the text before the first dot, so "wns.login" gives "wns". A cmd with no dot
    // (index -1), or with a dot at position 0 or 1, yields null.
    int idx = cmd.indexOf('.');
    if (idx <= 1) {
      return null;
    }

    String proto = cmd.substring(0, idx);
    ProtocolCoder parser = coders.get(proto);
    // An unregistered prefix falls back to the default coder, so every cmd with a valid prefix
    // gets a coder.
    if (parser == null) {
      parser = defaultCoder;
    }
    return parser;
  }

  /**
   * 编码通用的请求
   */
  private <T> byte[] encodeRequest(ToServiceMsg<T> request) {
    String cmd = request.getCmd();
    // The cmd must be set before encoding, because getCoder below dereferences it.
    ThreadChecker.checkNotNull(cmd, "ToServiceMsg pushCmd is empty");

    ProtocolCoder coder = getCoder(request.getCmd());
    int requestId;
    // The increment runs under the class lock because ++ on a volatile is not atomic; two
    // concurrent encodes each get a distinct id.
    synchronized (WnsClient.class) {
      requestId = ++requestIdSeq;
    }
    // The id is written back so the WnsResponse and the stats carry the same id. Encoding the same
    // message again, as in the mixed schemes, gives it a new id.
    request.setRequestId(requestId);
    // 生成TAF包
    UniPacket packet = new UniPacket(true);
    packet.setEncodeName("utf-8");
    // The id is set before the coder runs, so the coder sees the final id in the packet.
    packet.setRequestId(requestId);
    // A null coder short-circuits, so an invalid cmd prefix ends as a null result rather than an
    // exception.
    boolean pkgSuccess = coder != null
            && coder.encodeRequest(request, packet);

    byte[] reqMsg = null;
    if (pkgSuccess) {
      // 添加SESSION通用数据
        // !!! WnsManager.getInstance().appDataListener不能为空
      if (WnsManager.getInstance().appDataListener!= null) {
        // Session data and per-cmd app info are added only after the coder succeeds, and each only
        // when the app data listener is set.
        packet.put("session_data",
                WnsManager.getInstance().appDataListener.getData());
      }
      if (WnsManager.getInstance().appDataListener != null) {
        packet.put("app_info",
            WnsManager.getInstance().appDataListener.getDataByKey(cmd));
      }

      reqMsg = packet.encode();
    } else {
      Logger.e(TAG, "getEncodedReqMsg fail, pushCmd = " + request.getCmd());
    }
    // A null result means failure; both send paths then report error 1000.
    return reqMsg;
  }

  /**
   * 网络请求源数据的方法，采用rx的流程进行回调
   */
  public <T> Observable<WnsResponse<T>> sendRequest(final ToServiceMsg request,
                                             final Class<T> clazz) {
    // The scheme comes from the per-cmd map or the default. In the two mixed modes the first leg
    // is built with throwError false, so its failure calls onCompleted rather than onError, and
    // only the second leg reports errors. An unrecognised scheme goes over wns with errors thrown.
    String cmd = request.getCmd();
    // Each leg of a mixed scheme is built here before anything is subscribed, so each one calls
    // the listener's onResponse at once. Each leg encodes separately when it is subscribed and
    // takes its own request id.
    String scheme = WnsManager.getInstance().getScheme(cmd);
    if (TextUtils.equals(scheme, WnsManager.SCHEME_HTTPS)) {
      return sendRequestByHttp(request, clazz, true);
    } else if (TextUtils.equals(scheme, WnsManager.SCHEME_WNS_HTTPS)) {
      // concat subscribes the HTTP leg only after the WNS leg completes without items, and first()
      // takes the first reply. A decode or business-code failure inside handleResponse still calls
      // onError whatever throwError is, and that ends the chain without trying the second leg.
      return Observable.concat(sendRequestByWns(request, clazz, false)
              , sendRequestByHttp(request, clazz, true)).first();

    } else if (TextUtils.equals(scheme, WnsManager.SCHEME_HTTP_WNS)) {
      // Same ordering as above, with HTTP as the first leg and WNS as the fallback.
      return Observable.concat(sendRequestByHttp(request, clazz, false)
              , sendRequestByWns(request, clazz, true)).first();
    } else {
      return sendRequestByWns(request, clazz, true);
    }

  }

  /**
   * 通过 Volley 发送 http请求
   */
  public <T> Observable<WnsResponse<T>> sendRequestByHttp(final ToServiceMsg request,
                                                   final Class<T> clazz, final boolean throwError) {
    final String cmd = request.getCmd();
    final WnsRequestInfo appDataListener = WnsManager.getInstance().appDataListener;
    final WnsEventListener listener = WnsManager.getInstance().getRequestListener();

    ThreadChecker.checkNotNull(appDataListener, "WnsManager.getInstance().appDataListener is empty!");
    // This wall-clock start is taken when the Observable is built, not when it is subscribed, so
    // any delay before subscription counts toward it.
    final long startTime = System.currentTimeMillis();
    if (listener != null) {
      // Called when the Observable is built, before any subscription, so it fires even if nothing
      // ever subscribes.
      listener.onResponse(request);
    }
    return Observable.create(new Observable.OnSubscribe<WnsResponse<T>>() {
      @Override
      public void call(final Subscriber<? super WnsResponse<T>> subscriber) {
        Logger.i(TAG, "sendRequestByHttp cmd=" + cmd + ",throwError=" + throwError);
        // Encoding happens on each subscription, so each subscriber gets a new request id.
        final byte[] bs = encodeRequest(request);
        final WnsCallStats.Builder builder = WnsCallStats.builder();
        builder.setCmd(cmd);
        builder.setModuleName(WnsManager.SCHEME_HTTPS);
        builder.setNetCost(startTime);
        builder.setExtra(request.getRequestId());
        if (bs != null) {
          builder.setReqSize(bs.length);

          String appId = WnsManager.getInstance().getAppId();
          BinaryRequest req = new BinaryRequest(appId, bs, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
              // Only a non-empty body is decoded. An empty or null body becomes error 1003 through
              // onError, whatever throwError is.
              if (response.data != null
                      && response.data.length > 0) {
                WnsResponse<T> basePackage = WnsResponse.<T>newBuilder()
                        .setAppName(WnsManager.SCHEME_HTTPS)
                        .setCmd(cmd)
                        .setBody(response.data)
                        .setRequestId(request.getRequestId())
                        .setNetworkTime(response.networkTimeMs)
                        .setStartTime(startTime)
                        .setRequestSize(bs.length)
                        .setIntent(request.getIntent()).build();
                handleResponse(basePackage, subscriber, clazz);
              } else {
                Logger.i(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=response data is empty");
                builder.setResultInfo(2,
                        1003,
                        "response data is empty");
                if (listener != null) {
                  listener.onError(builder.build());
                }

                subscriber.onError(new WnsException(1003,
                        "response data is empty", cmd, null));
              }
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              String errMsgHttp = "volley http request error:" + error.getMessage();
              Logger.i(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=" + errMsgHttp);
              // When Volley got no HTTP response the code is 1002; otherwise the HTTP status, for
              // example 404, becomes the error code.
              int errorCode = 1002;
              if (error.networkResponse != null) {
                errorCode = error.networkResponse.statusCode;
              }
              builder.setResultInfo(WnsCallStats.RESULT_FAILED,
                      errorCode, errMsgHttp);
              if (listener != null) {
                listener.onError(builder.build());
              }

              // With throwError false the leg completes with no items, so a surrounding concat
              // moves on to its next leg.
              if (throwError) {
                subscriber.onError(new WnsException(errorCode, errMsgHttp, cmd, null));
              } else {
                subscriber.onCompleted();
              }
            }
          });

          req.setCmd(cmd);
          // This needs the queue created by WnsManager.ensureRequestQueue. The request then runs
          // asynchronously, and the two listeners above finish the subscriber.
          VolleyManager.getInstance().getRequestQueue().add(req);
        } else {
          // Unlike the Volley error branch, an encoding failure here calls onError even when
          // throwError is false.
          Logger.i(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=encode request msg is empty");
          // bs = null
          builder.setResultInfo(2,
                  1000,
                  "encode request msg is empty");
          if (listener != null) {
            listener.onError(builder.build());
          }
          //参数有问题，先结束回调
          subscriber.onError(new WnsException(1000,
                  "encode request msg is empty", cmd, null));
        }
      }
    });
  }

  /**
   * 验证response数据
   */
  private <T> void handleResponse(WnsResponse<T> basePackage, Subscriber<? super WnsResponse<T>> subscriber, Class<T> clazz) {
    // Decodes the body with the cmd's coder and ends the subscriber once, with either onNext then
    // onCompleted, or onError.
    WnsEventListener listener = WnsManager.getInstance().getRequestListener();

    String cmd = basePackage.getCmd();
    WnsCallStats.Builder builder = WnsCallStats.builder();
    builder.setCmd(cmd);
    builder.setModuleName(basePackage.getAppName());
    builder.setCost(basePackage.getNetworkTime());
    builder.setReqSize(basePackage.getRequestSize());
    builder.setNetCost(basePackage.getStartTime());
    builder.setExtra(basePackage.getRequestId());
    // The coder is looked up again from the response cmd, which is the request cmd, so encoding
    // and decoding use the same coder.
    ProtocolCoder coder = getCoder(cmd);
    if (coder != null) {
      TafUniPacket tafPacket = new TafUniPacket();
      // While decoding, the coder fills tafPacket with the server's result code and text; the
      // returned object may be null.
      Object objPackage = coder.decodeResponse(basePackage, tafPacket, clazz);
      int resultCode = tafPacket.getTafResultCode();
      String resultDesc = tafPacket.getTafResultDesc();

      // A non-zero result code is a business failure. The decoded object still travels inside the
      // exception for callers that need it.
      if (resultCode != 0) {
        if (TextUtils.isEmpty(resultDesc)) {
          resultDesc = "business logic error";
        }
        String errMsg = "handlerNetworkResponse fail requestCmd=" + cmd + ",errMsg=" + resultDesc;
        Logger.i(TAG, errMsg);
        builder.setResultInfo(2,
                resultCode,
                resultDesc);
        subscriber.onError(new WnsCmdException(resultCode, resultDesc, cmd, objPackage));
      } else if (clazz.isInstance(objPackage)) {
        basePackage.setData((T) objPackage);
        //收到的数据没有错误码，走成功的回调
        builder.setResultInfo(WnsCallStats.RESULT_SUCCESS,
                resultCode,"");
        subscriber.onNext(basePackage);
        subscriber.onCompleted();
      } else {
        String errMsg = "handlerNetworkResponse fail requestCmd=" + cmd + ",errMsg=response package decode error";
        Logger.i(TAG, errMsg);
        builder.setResultInfo(2,
                1001,
                "response package decode error");
        subscriber.onError(new WnsException(1001,
                "response package decode error", cmd, objPackage));
      }
    } else {
      String errMsg = "handlerNetworkResponse fail requestCmd=" + cmd + ",errMsg=not find coder may be cmd error";
      Logger.i(TAG, errMsg);
      builder.setResultInfo(2,
              1001,
              "not find coder may be cmd error");
      subscriber.onError(new WnsException(1001,
              "not find coder may be cmd error", cmd, null));
    }
    // The stats reach the listener's onError in every branch, success included; on success they
    // carry RESULT_SUCCESS.
    if (listener != null) {
      listener.onError(builder.build());
    }
  }


  /**
   * 发送请求的正确流程, 走wns网络
   */
  public <T> Observable<WnsResponse<T>> sendRequestByWns(final ToServiceMsg request,
                                                  final Class<T> clazz, final boolean throwError) {


    final String cmd = request.getCmd();
    final WnsRequestInfo appDataListener = WnsManager.getInstance().appDataListener;
    final WnsEventListener listener = WnsManager.getInstance().getRequestListener();

    ThreadChecker.checkNotNull(appDataListener, "WnsManager.getInstance().appDataListener is empty!");

    final long startTime = System.currentTimeMillis();
    // elapsedRealtime is monotonic, so the network time below is not skewed by wall-clock changes;
    // startTime is still kept for the response.
    final long realtimeStart = SystemClock.elapsedRealtime();
    // The stats builder is created once per Observable, so a second subscription reuses it and
    // overwrites its fields.
    final WnsCallStats.Builder builder = WnsCallStats.builder();
    builder.setCmd(cmd);
    builder.setNetCost(startTime);
    if (listener != null) {
      listener.onResponse(request);
    }
    return Observable.create(new Observable.OnSubscribe<WnsResponse<T>>() {
      @Override
      public void call(final Subscriber<? super WnsResponse<T>> subscriber) {
        Logger.i(TAG, "sendRequestByWns cmd=" + cmd + ",throwError=" + throwError);
        final byte[] bs = encodeRequest(request);
        builder.setExtra(request.getRequestId());
        if (bs != null) {
          builder.setReqSize(bs.length);
          builder.setModuleName(WnsManager.SCHEME_WNS);
          // The header comes from the app data listener for this cmd and the timeout from the
          // message. The SDK calls back asynchronously.
          wnsSdk.transfer(appDataListener.getHeader(cmd), request.getTimeoutMs(), bs, new WnsCallbacks.TransferCallback() {
            @Override
            public void onTransferFinished(TransferResult rsp) {
              long netTime = SystemClock.elapsedRealtime() - realtimeStart;
              int errorCode = rsp.getErrorCode();
              // Error code 0 means the transfer itself succeeded. The body is then decoded, and a
              // business error still surfaces there as onError.
              if (errorCode == 0) {
                WnsResponse<T> basePackage = WnsResponse.<T>newBuilder()
                        .setAppName(WnsManager.SCHEME_WNS)
                        .setCmd(cmd)
                        .setBody(rsp.getData())
                        .setRequestId(request.getRequestId())
                        .setNetworkTime(netTime)
                        .setStartTime(startTime)
                        .setRequestSize(bs.length)
                        .setIntent(request.getIntent()).build();
                handleResponse(basePackage, subscriber, clazz);
              } else {
                //收到的数据有错误码，走失败的回调
                String errorMsg = "wns error";
                String errMsg = "sendRequestByWns fail requestCmd=" + cmd + ",errorCode=" + errorCode;
                Logger.i(TAG, errMsg);
                builder.setCost(netTime);
                // A null response body counts as size 0.
                builder.setRspSize(rsp.getData() == null ? 0 : rsp.getData().length);
                builder.setResultInfo(WnsCallStats.RESULT_FAILED,
                        errorCode, errorMsg);
                if (listener != null) {
                  listener.onError(builder.build());
                }
                // With throwError false the leg completes with no items, which lets a surrounding
                // concat try the HTTP leg.
                if (throwError) {
                  subscriber.onError(new WnsException(errorCode, errorMsg, cmd, null));
                } else {
                  subscriber.onCompleted();
                }
              }
            }
          });
        } else {
          String errMsg = "sendRequestByWns fail requestCmd=" + cmd + ",errMsg=encode request msg resultCode is empty";
          Logger.i(TAG, errMsg);
          builder.setResultInfo(2,
                  1000,
                  "encode request msg resultCode is empty");
          if (listener != null) {
            listener.onError(builder.build());
          }
          // Unlike the HTTP path, an encoding failure here follows throwError.
          if (throwError) {
            subscriber.onError(new WnsException(1000,
                    "encode request msg resultCode is empty", cmd, null));
          } else {
            subscriber.onCompleted();
          }
        }
      }
    });

  }

  /**
   * 用于发送单纯的http请求
   */
  public Observable<HttpResponse> fetchHttp(final HttpRequest request) {

    // Nothing runs until subscription, and each subscription creates a new SDK client.
    return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
      @Override
      public void call(final Subscriber<? super HttpResponse> subscriber) {
        try {
          // 1 为POST，0 为GET
          int method = TextUtils.equals(request.method,
                  HttpRequest.METHOD_POST) ? 1 : 0;

          // Any method string other than exactly "POST", null included, maps to 0 and is sent as
          // GET.
          WnsHttpClient client = wnsSdk.createHttpClient(method, request.url);
          client.setTimeout(request.timeoutMs);
          // The headers field in HttpRequest has package access, so only code in this package can
          // fill it.
          if (!request.headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = request.headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
              client.addHeader(entry.getKey(), entry.getValue());
            }
          }
          client.execute(new WnsHttpClient.Callback() {
            @Override
            public void onResponse(WnsHttpResponse response) {
              HttpResponse httpResponse = new HttpResponse();
              httpResponse.httpCode = response.getHttpCode();
              httpResponse.wnsCode = response.getWnsCode();
              httpResponse.wnsSubCode = response.getWnsSubCode();
              httpResponse.wnsMsg = response.getWnsMsg();
              httpResponse.contentLen = response.getContentLength();
              httpResponse.headers = response.getHeaders();

              // Only status 200 counts as success. Any other status, for example 204 or 302,
              // becomes WnsHttpException 1002 with the summary string as its message.
              if (response.getHttpCode() == HttpURLConnection.HTTP_OK) {
                try {
                  // A null body leaves httpResponse.body null, and the call still succeeds.
                  if (response.getBody() != null) {
                    httpResponse.body = new String(response.getBody(), request.encoding);
                  }
                  subscriber.onNext(httpResponse);
                  subscriber.onCompleted();
                } catch (UnsupportedEncodingException e1) {
                  // An encoding name that Java does not support gives error 1003.
                  subscriber.onError(new WnsHttpException(1003,
                          httpResponse.toString(), request.url));
                  e1.printStackTrace();
                }
              } else {
                subscriber.onError(new WnsHttpException(1002,
                        httpResponse.toString(), request.url));
              }
            }
          });
        } catch (IOException e) {
          // For setup failures, an IOException from creating or running the client gives 1001 and
          // any other exception gives 1000.
          subscriber.onError(new WnsHttpException(1001,
                  e.getMessage(), request.url));
          e.printStackTrace();
        } catch (Exception e) {
          subscriber.onError(new WnsHttpException(1000,
                  e.getMessage(), request.url));
          e.printStackTrace();
        }
      }
    });
  }
}
