/*
 * Binds a connector service to gRPC in Java. It keeps one lazily built MethodDescriptor per remote
 * call. It also provides a server base class whose methods answer UNIMPLEMENTED until a subclass
 * overrides them, and three client stubs (observer-based async, blocking and ListenableFuture)
 * that issue calls on a Channel. Every stub method and the server binding fetch the same cached
 * descriptors through the static getters, so each call's path, call type and protobuf marshallers
 * are defined in one place. On the server, bindService pairs each descriptor with a MethodHandlers
 * instance keyed by an integer id, and that handler's switch routes the call back to the matching
 * overridable method. All lazy caches share one lock, the class object.
 */
package com.ixsadex.fusion.service.proto.connector;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import com.ixsadex.fusion.proto.connector.sampling.SamplingProto;

/**
 * Holds only static members and nested types, so callers reach everything as
 * ConnectorApiServiceGrpc.newStub(channel), ConnectorApiServiceGrpc.getGetDbMethod() and so on;
 * the nested stubs and the base class do all per-call work.
 */
public final class ConnectorApiServiceGrpc {

  /**
   * No instance is ever needed, because every member a caller uses is static; the private
   * constructor keeps the class from being instantiated.
   */
  private ConnectorApiServiceGrpc() {}

  /**
   * The service prefix of every full method name below; it must equal the service name in the proto
   * file, or client calls go to a path no server registers.
   */
  public static final String SERVICE_NAME = "ixsadex.connector.ConnectorApiService";

  // Static method descriptors that strictly reflect the proto.
  @Deprecated // Use {@link #getConnectMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.PluginCall,
      ConnApiProto.ApiCall> METHOD_CONNECT = getConnectMethod();

  /**
   * Cache for the Connect descriptor, read without a lock; volatile makes a descriptor stored
   * inside the synchronized block visible to every thread that later reads a non-null value. The
   * field has no initializer, so the value stored while METHOD_CONNECT above is being initialized
   * is not reset to null when class initialization reaches this declaration.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.PluginCall,
      ConnApiProto.ApiCall> getConnectMethod;

  /**
   * Returns the bidirectional-streaming descriptor for Connect, building it on the first call: the
   * client sends a stream of PluginCall messages and the server answers with a stream of ApiCall
   * messages on the same call. The async stub's connect, the server's bindService and
   * getServiceDescriptor all use this one instance.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.PluginCall,
      ConnApiProto.ApiCall> getConnectMethod() {
    // The volatile field is copied into this local once, so the fast path costs one volatile read
    // and the value tested for null is the same value returned.
    io.grpc.MethodDescriptor<ConnApiProto.PluginCall, ConnApiProto.ApiCall> getConnectMethod;
    // Fast path: once any thread has published the descriptor, later callers return it without
    // touching the lock.
    if ((getConnectMethod = ConnectorApiServiceGrpc.getConnectMethod) == null) {
      // The lock is the class object, shared by every descriptor getter and by
      // getServiceDescriptor; Java monitors are reentrant, so getServiceDescriptor can call these
      // getters while it already holds the lock without blocking itself.
      synchronized (ConnectorApiServiceGrpc.class) {
        // Second check under the lock: if two threads both saw null above, the one that enters
        // second finds the first one's descriptor here and skips building, so all callers end up
        // holding the same object.
        if ((getConnectMethod = ConnectorApiServiceGrpc.getConnectMethod) == null) {
          // The field is assigned only after build() finishes, so other threads never see a
          // half-configured descriptor. generateFullMethodName joins its two arguments with a
          // slash, giving "ixsadex.connector.ConnectorApiService/Connect".
          ConnectorApiServiceGrpc.getConnectMethod = getConnectMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.PluginCall, ConnApiProto.ApiCall>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "Connect"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.PluginCall.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiCall.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("Connect"))
                  .build();
        }
      }
    }
    // Returns the local rather than re-reading the field; on both paths it already holds the
    // published descriptor.
    return getConnectMethod;
  }

  /**
   * Kept for callers that name the constant directly; class initialization fills it by calling
   * getGetStatusMethod, so it is the same object that the getter caches and returns.
   */
  @Deprecated // Use {@link #getGetStatusMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiJobStatusReq,
      ConnApiProto.ApiJobStatusRes> METHOD_GET_STATUS = getGetStatusMethod();

  /**
   * Lazily filled cache for the GetStatus descriptor, published the same way as the Connect cache:
   * null until the first getter call, then fixed for the life of the loaded class.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiJobStatusReq,
      ConnApiProto.ApiJobStatusRes> getGetStatusMethod;

  /**
   * Returns the UNARY descriptor for GetStatus, one ApiJobStatusReq in and one ApiJobStatusRes
   * out. Its full name is "ixsadex.connector.ConnectorApiService/GetStatus", the path a server
   * must register for the call to reach it.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiJobStatusReq,
      ConnApiProto.ApiJobStatusRes> getGetStatusMethod() {
    // Same double-checked pattern as getConnectMethod: one volatile read on the fast path, a
    // locked re-check on the slow path.
    io.grpc.MethodDescriptor<ConnApiProto.ApiJobStatusReq, ConnApiProto.ApiJobStatusRes> getGetStatusMethod;
    if ((getGetStatusMethod = ConnectorApiServiceGrpc.getGetStatusMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetStatusMethod = ConnectorApiServiceGrpc.getGetStatusMethod) == null) {
          // ProtoUtils.marshaller parses incoming bytes with the parser of the default instance it
          // is given. The request marshaller therefore has to name the request type and the
          // response marshaller the response type; swapping them would decode each payload as the
          // other message type.
          ConnectorApiServiceGrpc.getGetStatusMethod = getGetStatusMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiJobStatusReq, ConnApiProto.ApiJobStatusRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiJobStatusReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiJobStatusRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetStatus"))
                  .build();
        }
      }
    }
    // After the first call this returns the cached descriptor, so the stubs can call this getter
    // on every request at the cost of one volatile read.
    return getGetStatusMethod;
  }

  /**
   * Deprecated alias that class initialization fills from getStartJobMethod; it always refers to
   * the same object as the getter.
   */
  @Deprecated // Use {@link #getStartJobMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiStartJobReq,
      ConnApiProto.ApiStartJobRes> METHOD_START_JOB = getStartJobMethod();

  /**
   * Cache for the StartJob descriptor; null until first requested, then written once under the
   * class lock.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiStartJobReq,
      ConnApiProto.ApiStartJobRes> getStartJobMethod;

  /**
   * Returns the UNARY descriptor for StartJob, ApiStartJobReq to ApiStartJobRes, at path
   * "ixsadex.connector.ConnectorApiService/StartJob".
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiStartJobReq,
      ConnApiProto.ApiStartJobRes> getStartJobMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiStartJobReq, ConnApiProto.ApiStartJobRes> getStartJobMethod;
    if ((getStartJobMethod = ConnectorApiServiceGrpc.getStartJobMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getStartJobMethod = ConnectorApiServiceGrpc.getStartJobMethod) == null) {
          // setSampledToLocalTracing(true) lets calls of this method be sampled into the local
          // tracing store; every descriptor in this class sets it, so a new method should follow
          // suit to be traced alike.
          ConnectorApiServiceGrpc.getStartJobMethod = getStartJobMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiStartJobReq, ConnApiProto.ApiStartJobRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "StartJob"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiStartJobReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiStartJobRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("StartJob"))
                  .build();
        }
      }
    }
    // Returns the local copy, which is the descriptor published by this thread or an earlier one.
    return getStartJobMethod;
  }

  /**
   * Deprecated alias for the StopJob descriptor, filled during class initialization by the getter
   * below.
   */
  @Deprecated // Use {@link #getStopJobMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiStopJobReq,
      ConnApiProto.ApiStopJobRes> METHOD_STOP_JOB = getStopJobMethod();

  /**
   * Cache for the StopJob descriptor, guarded by the shared class lock.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiStopJobReq,
      ConnApiProto.ApiStopJobRes> getStopJobMethod;

  /**
   * Returns the UNARY descriptor for StopJob, ApiStopJobReq to ApiStopJobRes; the blocking, future
   * and async stubs and bindService all read it from here.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiStopJobReq,
      ConnApiProto.ApiStopJobRes> getStopJobMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiStopJobReq, ConnApiProto.ApiStopJobRes> getStopJobMethod;
    if ((getStopJobMethod = ConnectorApiServiceGrpc.getStopJobMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getStopJobMethod = ConnectorApiServiceGrpc.getStopJobMethod) == null) {
          // The schema supplier receives only the plain method name "StopJob", not the full path.
          // It resolves the protobuf MethodDescriptor later, when something asks for the schema,
          // by looking that name up in the service's protobuf descriptor.
          ConnectorApiServiceGrpc.getStopJobMethod = getStopJobMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiStopJobReq, ConnApiProto.ApiStopJobRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "StopJob"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiStopJobReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiStopJobRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("StopJob"))
                  .build();
        }
      }
    }
    return getStopJobMethod;
  }

  /**
   * Deprecated alias for the ListJobs descriptor; note the response type name, ApiJobsStatusesRes,
   * does not follow the request's ApiListJobs naming.
   */
  @Deprecated // Use {@link #getListJobsMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiListJobsReq,
      ConnApiProto.ApiJobsStatusesRes> METHOD_LIST_JOBS = getListJobsMethod();

  /**
   * Cache for the ListJobs descriptor; the pair of types here must stay in step with the getter,
   * the base method and each stub method for ListJobs.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiListJobsReq,
      ConnApiProto.ApiJobsStatusesRes> getListJobsMethod;

  /**
   * Returns the UNARY descriptor for ListJobs: one ApiListJobsReq in, one ApiJobsStatusesRes out,
   * at path "ixsadex.connector.ConnectorApiService/ListJobs".
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiListJobsReq,
      ConnApiProto.ApiJobsStatusesRes> getListJobsMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiListJobsReq, ConnApiProto.ApiJobsStatusesRes> getListJobsMethod;
    if ((getListJobsMethod = ConnectorApiServiceGrpc.getListJobsMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getListJobsMethod = ConnectorApiServiceGrpc.getListJobsMethod) == null) {
          // Built once under the lock and assigned to both the field and the local in one chained
          // expression, so the returned value and the cached value are the same reference.
          ConnectorApiServiceGrpc.getListJobsMethod = getListJobsMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiListJobsReq, ConnApiProto.ApiJobsStatusesRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "ListJobs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiListJobsReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiJobsStatusesRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("ListJobs"))
                  .build();
        }
      }
    }
    return getListJobsMethod;
  }

  /**
   * Deprecated alias for the FinishAllJobs descriptor, set from the getter during class
   * initialization.
   */
  @Deprecated // Use {@link #getFinishAllJobsMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiFinishAllJobsReq,
      ConnApiProto.ApiFinishAllJobsRes> METHOD_FINISH_ALL_JOBS = getFinishAllJobsMethod();

  /**
   * Cache for the FinishAllJobs descriptor; written at most once, since a second builder can only
   * run if the locked re-check sees null.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiFinishAllJobsReq,
      ConnApiProto.ApiFinishAllJobsRes> getFinishAllJobsMethod;

  /**
   * Returns the UNARY descriptor for FinishAllJobs, ApiFinishAllJobsReq to ApiFinishAllJobsRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiFinishAllJobsReq,
      ConnApiProto.ApiFinishAllJobsRes> getFinishAllJobsMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiFinishAllJobsReq, ConnApiProto.ApiFinishAllJobsRes> getFinishAllJobsMethod;
    if ((getFinishAllJobsMethod = ConnectorApiServiceGrpc.getFinishAllJobsMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getFinishAllJobsMethod = ConnectorApiServiceGrpc.getFinishAllJobsMethod) == null) {
          // The method name passed to generateFullMethodName, to the schema supplier and the
          // server's routing must all read "FinishAllJobs"; a mismatch in the first breaks
          // routing, in the second makes the schema lookup return null.
          ConnectorApiServiceGrpc.getFinishAllJobsMethod = getFinishAllJobsMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiFinishAllJobsReq, ConnApiProto.ApiFinishAllJobsRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "FinishAllJobs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiFinishAllJobsReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiFinishAllJobsRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("FinishAllJobs"))
                  .build();
        }
      }
    }
    return getFinishAllJobsMethod;
  }

  /**
   * Deprecated alias for the GetInfo descriptor; referencing it forces the descriptor to exist as
   * soon as the class is initialized.
   */
  @Deprecated // Use {@link #getGetInfoMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiInfoReq,
      ConnApiProto.ApiInfoRes> METHOD_GET_INFO = getGetInfoMethod();

  /**
   * Cache for the GetInfo descriptor, separate from the GetInfos cache below despite the similar
   * names.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiInfoReq,
      ConnApiProto.ApiInfoRes> getGetInfoMethod;

  /**
   * Returns the UNARY descriptor for GetInfo, one ApiInfoReq in and one ApiInfoRes out.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiInfoReq,
      ConnApiProto.ApiInfoRes> getGetInfoMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiInfoReq, ConnApiProto.ApiInfoRes> getGetInfoMethod;
    if ((getGetInfoMethod = ConnectorApiServiceGrpc.getGetInfoMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetInfoMethod = ConnectorApiServiceGrpc.getGetInfoMethod) == null) {
          // Path here is "ixsadex.connector.ConnectorApiService/GetInfo"; GetInfos below differs
          // by one letter, so each string must match its own proto method exactly.
          ConnectorApiServiceGrpc.getGetInfoMethod = getGetInfoMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiInfoReq, ConnApiProto.ApiInfoRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiInfoReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiInfoRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetInfo"))
                  .build();
        }
      }
    }
    return getGetInfoMethod;
  }

  /**
   * Deprecated alias for the GetInfos descriptor.
   */
  @Deprecated // Use {@link #getGetInfosMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiInfosReq,
      ConnApiProto.ApiInfosRes> METHOD_GET_INFOS = getGetInfosMethod();

  /**
   * Cache for the GetInfos descriptor, published under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiInfosReq,
      ConnApiProto.ApiInfosRes> getGetInfosMethod;

  /**
   * Returns the UNARY descriptor for GetInfos, ApiInfosReq to ApiInfosRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiInfosReq,
      ConnApiProto.ApiInfosRes> getGetInfosMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiInfosReq, ConnApiProto.ApiInfosRes> getGetInfosMethod;
    if ((getGetInfosMethod = ConnectorApiServiceGrpc.getGetInfosMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetInfosMethod = ConnectorApiServiceGrpc.getGetInfosMethod) == null) {
          // Each call to ProtoUtils.marshaller creates a marshaller for the named default
          // instance, so this descriptor does not share marshaller objects with GetInfo.
          ConnectorApiServiceGrpc.getGetInfosMethod = getGetInfosMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiInfosReq, ConnApiProto.ApiInfosRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetInfos"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiInfosReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiInfosRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetInfos"))
                  .build();
        }
      }
    }
    return getGetInfosMethod;
  }

  /**
   * Deprecated alias for the AddConfig descriptor.
   */
  @Deprecated // Use {@link #getAddConfigMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiAddConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> METHOD_ADD_CONFIG = getAddConfigMethod();

  /**
   * Cache for the AddConfig descriptor; its response type ApiGetOrAddConfigRes is also the
   * response type of GetConfig.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiAddConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> getAddConfigMethod;

  /**
   * Returns the UNARY descriptor for AddConfig, ApiAddConfigReq to ApiGetOrAddConfigRes; only the
   * request type and the path distinguish it from GetConfig on the wire.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiAddConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> getAddConfigMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiAddConfigReq, ConnApiProto.ApiGetOrAddConfigRes> getAddConfigMethod;
    if ((getAddConfigMethod = ConnectorApiServiceGrpc.getAddConfigMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getAddConfigMethod = ConnectorApiServiceGrpc.getAddConfigMethod) == null) {
          // A shared response type does not merge the two calls: each descriptor keeps its own
          // full path, so AddConfig and GetConfig are routed separately.
          ConnectorApiServiceGrpc.getAddConfigMethod = getAddConfigMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiAddConfigReq, ConnApiProto.ApiGetOrAddConfigRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "AddConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiAddConfigReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetOrAddConfigRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("AddConfig"))
                  .build();
        }
      }
    }
    return getAddConfigMethod;
  }

  /**
   * Deprecated alias for the GetConfig descriptor.
   */
  @Deprecated // Use {@link #getGetConfigMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> METHOD_GET_CONFIG = getGetConfigMethod();

  /**
   * Cache for the GetConfig descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> getGetConfigMethod;

  /**
   * Returns the UNARY descriptor for GetConfig, ApiGetConfigReq to ApiGetOrAddConfigRes, at path
   * "ixsadex.connector.ConnectorApiService/GetConfig".
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigReq,
      ConnApiProto.ApiGetOrAddConfigRes> getGetConfigMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigReq, ConnApiProto.ApiGetOrAddConfigRes> getGetConfigMethod;
    if ((getGetConfigMethod = ConnectorApiServiceGrpc.getGetConfigMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetConfigMethod = ConnectorApiServiceGrpc.getGetConfigMethod) == null) {
          ConnectorApiServiceGrpc.getGetConfigMethod = getGetConfigMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiGetConfigReq, ConnApiProto.ApiGetOrAddConfigRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetConfigReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetOrAddConfigRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetConfig"))
                  .build();
        }
      }
    }
    return getGetConfigMethod;
  }

  /**
   * Deprecated alias for the GetConfigs descriptor.
   */
  @Deprecated // Use {@link #getGetConfigsMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigsReq,
      ConnApiProto.ApiGetConfigsRes> METHOD_GET_CONFIGS = getGetConfigsMethod();

  /**
   * Cache for the GetConfigs descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigsReq,
      ConnApiProto.ApiGetConfigsRes> getGetConfigsMethod;

  /**
   * Returns the UNARY descriptor for GetConfigs, ApiGetConfigsReq to ApiGetConfigsRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigsReq,
      ConnApiProto.ApiGetConfigsRes> getGetConfigsMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiGetConfigsReq, ConnApiProto.ApiGetConfigsRes> getGetConfigsMethod;
    if ((getGetConfigsMethod = ConnectorApiServiceGrpc.getGetConfigsMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetConfigsMethod = ConnectorApiServiceGrpc.getGetConfigsMethod) == null) {
          ConnectorApiServiceGrpc.getGetConfigsMethod = getGetConfigsMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiGetConfigsReq, ConnApiProto.ApiGetConfigsRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetConfigs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetConfigsReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetConfigsRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetConfigs"))
                  .build();
        }
      }
    }
    return getGetConfigsMethod;
  }

  /**
   * Deprecated alias for the UpdateConfig descriptor.
   */
  @Deprecated // Use {@link #getUpdateConfigMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiUpdateConfigReq,
      ConnApiProto.ApiUpdateConfigRes> METHOD_UPDATE_CONFIG = getUpdateConfigMethod();

  /**
   * Cache for the UpdateConfig descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiUpdateConfigReq,
      ConnApiProto.ApiUpdateConfigRes> getUpdateConfigMethod;

  /**
   * Returns the UNARY descriptor for UpdateConfig, ApiUpdateConfigReq to ApiUpdateConfigRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiUpdateConfigReq,
      ConnApiProto.ApiUpdateConfigRes> getUpdateConfigMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiUpdateConfigReq, ConnApiProto.ApiUpdateConfigRes> getUpdateConfigMethod;
    if ((getUpdateConfigMethod = ConnectorApiServiceGrpc.getUpdateConfigMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getUpdateConfigMethod = ConnectorApiServiceGrpc.getUpdateConfigMethod) == null) {
          ConnectorApiServiceGrpc.getUpdateConfigMethod = getUpdateConfigMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiUpdateConfigReq, ConnApiProto.ApiUpdateConfigRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "UpdateConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiUpdateConfigReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiUpdateConfigRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("UpdateConfig"))
                  .build();
        }
      }
    }
    return getUpdateConfigMethod;
  }

  /**
   * Deprecated alias for the RemoveConfig descriptor.
   */
  @Deprecated // Use {@link #getRemoveConfigMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigReq,
      ConnApiProto.ApiEmptyRes> METHOD_REMOVE_CONFIG = getRemoveConfigMethod();

  /**
   * Cache for the RemoveConfig descriptor; its response type ApiEmptyRes is shared with DropDb,
   * DeleteContent and RemoveHistory.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigReq,
      ConnApiProto.ApiEmptyRes> getRemoveConfigMethod;

  /**
   * Returns the UNARY descriptor for RemoveConfig; the response is ApiEmptyRes, so a caller learns
   * success from the call completing with an OK status.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigReq,
      ConnApiProto.ApiEmptyRes> getRemoveConfigMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigReq, ConnApiProto.ApiEmptyRes> getRemoveConfigMethod;
    if ((getRemoveConfigMethod = ConnectorApiServiceGrpc.getRemoveConfigMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getRemoveConfigMethod = ConnectorApiServiceGrpc.getRemoveConfigMethod) == null) {
          ConnectorApiServiceGrpc.getRemoveConfigMethod = getRemoveConfigMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiRemoveConfigReq, ConnApiProto.ApiEmptyRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "RemoveConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiRemoveConfigReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiEmptyRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("RemoveConfig"))
                  .build();
        }
      }
    }
    return getRemoveConfigMethod;
  }

  /**
   * Deprecated alias for the RemoveConfigs descriptor.
   */
  @Deprecated // Use {@link #getRemoveConfigsMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigsReq,
      ConnApiProto.ApiRemoveConfigsRes> METHOD_REMOVE_CONFIGS = getRemoveConfigsMethod();

  /**
   * Cache for the RemoveConfigs descriptor; unlike RemoveConfig it has its own response type,
   * ApiRemoveConfigsRes.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigsReq,
      ConnApiProto.ApiRemoveConfigsRes> getRemoveConfigsMethod;

  /**
   * Returns the UNARY descriptor for RemoveConfigs, ApiRemoveConfigsReq to ApiRemoveConfigsRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigsReq,
      ConnApiProto.ApiRemoveConfigsRes> getRemoveConfigsMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveConfigsReq, ConnApiProto.ApiRemoveConfigsRes> getRemoveConfigsMethod;
    if ((getRemoveConfigsMethod = ConnectorApiServiceGrpc.getRemoveConfigsMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getRemoveConfigsMethod = ConnectorApiServiceGrpc.getRemoveConfigsMethod) == null) {
          ConnectorApiServiceGrpc.getRemoveConfigsMethod = getRemoveConfigsMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiRemoveConfigsReq, ConnApiProto.ApiRemoveConfigsRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "RemoveConfigs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiRemoveConfigsReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiRemoveConfigsRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("RemoveConfigs"))
                  .build();
        }
      }
    }
    return getRemoveConfigsMethod;
  }

  /**
   * Deprecated alias for the GetDb descriptor.
   */
  @Deprecated // Use {@link #getGetDbMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiGetDbReq,
      ConnApiProto.ApiGetDbRes> METHOD_GET_DB = getGetDbMethod();

  /**
   * Cache for the GetDb descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiGetDbReq,
      ConnApiProto.ApiGetDbRes> getGetDbMethod;

  /**
   * Returns the UNARY descriptor for GetDb, ApiGetDbReq to ApiGetDbRes; its server handler id is
   * METHODID_GET_DB, 13.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiGetDbReq,
      ConnApiProto.ApiGetDbRes> getGetDbMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiGetDbReq, ConnApiProto.ApiGetDbRes> getGetDbMethod;
    if ((getGetDbMethod = ConnectorApiServiceGrpc.getGetDbMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetDbMethod = ConnectorApiServiceGrpc.getGetDbMethod) == null) {
          ConnectorApiServiceGrpc.getGetDbMethod = getGetDbMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiGetDbReq, ConnApiProto.ApiGetDbRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetDb"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetDbReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetDbRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetDb"))
                  .build();
        }
      }
    }
    return getGetDbMethod;
  }

  /**
   * Deprecated alias for the DropDb descriptor.
   */
  @Deprecated // Use {@link #getDropDbMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiDropDbReq,
      ConnApiProto.ApiEmptyRes> METHOD_DROP_DB = getDropDbMethod();

  /**
   * Cache for the DropDb descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiDropDbReq,
      ConnApiProto.ApiEmptyRes> getDropDbMethod;

  /**
   * Returns the UNARY descriptor for DropDb, ApiDropDbReq to ApiEmptyRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiDropDbReq,
      ConnApiProto.ApiEmptyRes> getDropDbMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiDropDbReq, ConnApiProto.ApiEmptyRes> getDropDbMethod;
    if ((getDropDbMethod = ConnectorApiServiceGrpc.getDropDbMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getDropDbMethod = ConnectorApiServiceGrpc.getDropDbMethod) == null) {
          ConnectorApiServiceGrpc.getDropDbMethod = getDropDbMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiDropDbReq, ConnApiProto.ApiEmptyRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "DropDb"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiDropDbReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiEmptyRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("DropDb"))
                  .build();
        }
      }
    }
    return getDropDbMethod;
  }

  /**
   * Deprecated alias for the DeleteContent descriptor.
   */
  @Deprecated // Use {@link #getDeleteContentMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiDeleteContentReq,
      ConnApiProto.ApiEmptyRes> METHOD_DELETE_CONTENT = getDeleteContentMethod();

  /**
   * Cache for the DeleteContent descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiDeleteContentReq,
      ConnApiProto.ApiEmptyRes> getDeleteContentMethod;

  /**
   * Returns the UNARY descriptor for DeleteContent, ApiDeleteContentReq to ApiEmptyRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiDeleteContentReq,
      ConnApiProto.ApiEmptyRes> getDeleteContentMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiDeleteContentReq, ConnApiProto.ApiEmptyRes> getDeleteContentMethod;
    if ((getDeleteContentMethod = ConnectorApiServiceGrpc.getDeleteContentMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getDeleteContentMethod = ConnectorApiServiceGrpc.getDeleteContentMethod) == null) {
          ConnectorApiServiceGrpc.getDeleteContentMethod = getDeleteContentMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiDeleteContentReq, ConnApiProto.ApiEmptyRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "DeleteContent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiDeleteContentReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiEmptyRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("DeleteContent"))
                  .build();
        }
      }
    }
    return getDeleteContentMethod;
  }

  /**
   * Deprecated alias for the GetHistory descriptor.
   */
  @Deprecated // Use {@link #getGetHistoryMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiGetHistoryReq,
      ConnApiProto.ApiGetHistoryRes> METHOD_GET_HISTORY = getGetHistoryMethod();

  /**
   * Cache for the GetHistory descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiGetHistoryReq,
      ConnApiProto.ApiGetHistoryRes> getGetHistoryMethod;

  /**
   * Returns the UNARY descriptor for GetHistory, ApiGetHistoryReq to ApiGetHistoryRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiGetHistoryReq,
      ConnApiProto.ApiGetHistoryRes> getGetHistoryMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiGetHistoryReq, ConnApiProto.ApiGetHistoryRes> getGetHistoryMethod;
    if ((getGetHistoryMethod = ConnectorApiServiceGrpc.getGetHistoryMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetHistoryMethod = ConnectorApiServiceGrpc.getGetHistoryMethod) == null) {
          ConnectorApiServiceGrpc.getGetHistoryMethod = getGetHistoryMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiGetHistoryReq, ConnApiProto.ApiGetHistoryRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetHistory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetHistoryReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetHistoryRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetHistory"))
                  .build();
        }
      }
    }
    return getGetHistoryMethod;
  }

  /**
   * Deprecated alias for the RemoveHistory descriptor.
   */
  @Deprecated // Use {@link #getRemoveHistoryMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveHistoryReq,
      ConnApiProto.ApiEmptyRes> METHOD_REMOVE_HISTORY = getRemoveHistoryMethod();

  /**
   * Cache for the RemoveHistory descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveHistoryReq,
      ConnApiProto.ApiEmptyRes> getRemoveHistoryMethod;

  /**
   * Returns the UNARY descriptor for RemoveHistory, ApiRemoveHistoryReq to ApiEmptyRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveHistoryReq,
      ConnApiProto.ApiEmptyRes> getRemoveHistoryMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiRemoveHistoryReq, ConnApiProto.ApiEmptyRes> getRemoveHistoryMethod;
    if ((getRemoveHistoryMethod = ConnectorApiServiceGrpc.getRemoveHistoryMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getRemoveHistoryMethod = ConnectorApiServiceGrpc.getRemoveHistoryMethod) == null) {
          ConnectorApiServiceGrpc.getRemoveHistoryMethod = getRemoveHistoryMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiRemoveHistoryReq, ConnApiProto.ApiEmptyRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "RemoveHistory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiRemoveHistoryReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiEmptyRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("RemoveHistory"))
                  .build();
        }
      }
    }
    return getRemoveHistoryMethod;
  }

  /**
   * Deprecated alias for the BuildSecurityFilter descriptor.
   */
  @Deprecated // Use {@link #getBuildSecurityFilterMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterReq,
      ConnApiProto.ApiBuildSecurityFilterRes> METHOD_BUILD_SECURITY_FILTER = getBuildSecurityFilterMethod();

  /**
   * Cache for the BuildSecurityFilter descriptor; its response type is shared with
   * BuildSecurityFilterFromSubject.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterReq,
      ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterMethod;

  /**
   * Returns the UNARY descriptor for BuildSecurityFilter, ApiBuildSecurityFilterReq to
   * ApiBuildSecurityFilterRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterReq,
      ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterReq, ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterMethod;
    if ((getBuildSecurityFilterMethod = ConnectorApiServiceGrpc.getBuildSecurityFilterMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getBuildSecurityFilterMethod = ConnectorApiServiceGrpc.getBuildSecurityFilterMethod) == null) {
          ConnectorApiServiceGrpc.getBuildSecurityFilterMethod = getBuildSecurityFilterMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiBuildSecurityFilterReq, ConnApiProto.ApiBuildSecurityFilterRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "BuildSecurityFilter"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiBuildSecurityFilterReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiBuildSecurityFilterRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("BuildSecurityFilter"))
                  .build();
        }
      }
    }
    return getBuildSecurityFilterMethod;
  }

  /**
   * Deprecated alias for the BuildSecurityFilterFromSubject descriptor.
   */
  @Deprecated // Use {@link #getBuildSecurityFilterFromSubjectMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterFromSubjectReq,
      ConnApiProto.ApiBuildSecurityFilterRes> METHOD_BUILD_SECURITY_FILTER_FROM_SUBJECT = getBuildSecurityFilterFromSubjectMethod();

  /**
   * Cache for the BuildSecurityFilterFromSubject descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterFromSubjectReq,
      ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterFromSubjectMethod;

  /**
   * Returns the UNARY descriptor for BuildSecurityFilterFromSubject. It takes
   * ApiBuildSecurityFilterFromSubjectReq and answers with the same ApiBuildSecurityFilterRes type
   * as BuildSecurityFilter.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterFromSubjectReq,
      ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterFromSubjectMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiBuildSecurityFilterFromSubjectReq, ConnApiProto.ApiBuildSecurityFilterRes> getBuildSecurityFilterFromSubjectMethod;
    if ((getBuildSecurityFilterFromSubjectMethod = ConnectorApiServiceGrpc.getBuildSecurityFilterFromSubjectMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getBuildSecurityFilterFromSubjectMethod = ConnectorApiServiceGrpc.getBuildSecurityFilterFromSubjectMethod) == null) {
          ConnectorApiServiceGrpc.getBuildSecurityFilterFromSubjectMethod = getBuildSecurityFilterFromSubjectMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiBuildSecurityFilterFromSubjectReq, ConnApiProto.ApiBuildSecurityFilterRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "BuildSecurityFilterFromSubject"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiBuildSecurityFilterFromSubjectReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiBuildSecurityFilterRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("BuildSecurityFilterFromSubject"))
                  .build();
        }
      }
    }
    return getBuildSecurityFilterFromSubjectMethod;
  }

  /**
   * Deprecated alias for the SuggestConfig descriptor; its request type is SuggestConfigReq,
   * without the Api prefix the other requests carry.
   */
  @Deprecated // Use {@link #getSuggestConfigMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.SuggestConfigReq,
      ConnApiProto.ApiSuggestConfigRes> METHOD_SUGGEST_CONFIG = getSuggestConfigMethod();

  /**
   * Cache for the SuggestConfig descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.SuggestConfigReq,
      ConnApiProto.ApiSuggestConfigRes> getSuggestConfigMethod;

  /**
   * Returns the UNARY descriptor for SuggestConfig, SuggestConfigReq to ApiSuggestConfigRes; the
   * type names must be used exactly as they stand in ConnApiProto.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.SuggestConfigReq,
      ConnApiProto.ApiSuggestConfigRes> getSuggestConfigMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.SuggestConfigReq, ConnApiProto.ApiSuggestConfigRes> getSuggestConfigMethod;
    if ((getSuggestConfigMethod = ConnectorApiServiceGrpc.getSuggestConfigMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getSuggestConfigMethod = ConnectorApiServiceGrpc.getSuggestConfigMethod) == null) {
          ConnectorApiServiceGrpc.getSuggestConfigMethod = getSuggestConfigMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.SuggestConfigReq, ConnApiProto.ApiSuggestConfigRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "SuggestConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.SuggestConfigReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiSuggestConfigRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("SuggestConfig"))
                  .build();
        }
      }
    }
    return getSuggestConfigMethod;
  }

  /**
   * Deprecated alias for the GetUsageNumbers descriptor.
   */
  @Deprecated // Use {@link #getGetUsageNumbersMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiEmptyReq,
      ConnApiProto.ApiGetUsageNumbersRes> METHOD_GET_USAGE_NUMBERS = getGetUsageNumbersMethod();

  /**
   * Cache for the GetUsageNumbers descriptor; it is the one method whose request type is
   * ApiEmptyReq.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiEmptyReq,
      ConnApiProto.ApiGetUsageNumbersRes> getGetUsageNumbersMethod;

  /**
   * Returns the UNARY descriptor for GetUsageNumbers: callers send an ApiEmptyReq and receive
   * ApiGetUsageNumbersRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiEmptyReq,
      ConnApiProto.ApiGetUsageNumbersRes> getGetUsageNumbersMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiEmptyReq, ConnApiProto.ApiGetUsageNumbersRes> getGetUsageNumbersMethod;
    if ((getGetUsageNumbersMethod = ConnectorApiServiceGrpc.getGetUsageNumbersMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetUsageNumbersMethod = ConnectorApiServiceGrpc.getGetUsageNumbersMethod) == null) {
          ConnectorApiServiceGrpc.getGetUsageNumbersMethod = getGetUsageNumbersMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiEmptyReq, ConnApiProto.ApiGetUsageNumbersRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetUsageNumbers"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiEmptyReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetUsageNumbersRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetUsageNumbers"))
                  .build();
        }
      }
    }
    return getGetUsageNumbersMethod;
  }

  /**
   * Deprecated alias for the GetDirectoryItems descriptor.
   */
  @Deprecated // Use {@link #getGetDirectoryItemsMethod()}.
  public static final io.grpc.MethodDescriptor<ConnApiProto.ApiGetDirectoryItemsReq,
      ConnApiProto.ApiGetDirectoryItemsRes> METHOD_GET_DIRECTORY_ITEMS = getGetDirectoryItemsMethod();

  /**
   * Cache for the GetDirectoryItems descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ConnApiProto.ApiGetDirectoryItemsReq,
      ConnApiProto.ApiGetDirectoryItemsRes> getGetDirectoryItemsMethod;

  /**
   * Returns the UNARY descriptor for GetDirectoryItems, ApiGetDirectoryItemsReq to
   * ApiGetDirectoryItemsRes.
   */
  public static io.grpc.MethodDescriptor<ConnApiProto.ApiGetDirectoryItemsReq,
      ConnApiProto.ApiGetDirectoryItemsRes> getGetDirectoryItemsMethod() {
    io.grpc.MethodDescriptor<ConnApiProto.ApiGetDirectoryItemsReq, ConnApiProto.ApiGetDirectoryItemsRes> getGetDirectoryItemsMethod;
    if ((getGetDirectoryItemsMethod = ConnectorApiServiceGrpc.getGetDirectoryItemsMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetDirectoryItemsMethod = ConnectorApiServiceGrpc.getGetDirectoryItemsMethod) == null) {
          ConnectorApiServiceGrpc.getGetDirectoryItemsMethod = getGetDirectoryItemsMethod =
              io.grpc.MethodDescriptor.<ConnApiProto.ApiGetDirectoryItemsReq, ConnApiProto.ApiGetDirectoryItemsRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetDirectoryItems"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetDirectoryItemsReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ConnApiProto.ApiGetDirectoryItemsRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetDirectoryItems"))
                  .build();
        }
      }
    }
    return getGetDirectoryItemsMethod;
  }

  /**
   * Deprecated alias for the GetSamples descriptor; its message types come from the imported
   * SamplingProto class rather than ConnApiProto.
   */
  @Deprecated // Use {@link #getGetSamplesMethod()}.
  public static final io.grpc.MethodDescriptor<SamplingProto.Req,
      SamplingProto.Res> METHOD_GET_SAMPLES = getGetSamplesMethod();

  /**
   * Cache for the GetSamples descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<SamplingProto.Req,
      SamplingProto.Res> getGetSamplesMethod;

  /**
   * Returns the UNARY descriptor for GetSamples, SamplingProto.Req to SamplingProto.Res. The
   * service is still named SERVICE_NAME, and the schema supplier still searches ConnApiProto's
   * file for the method.
   */
  public static io.grpc.MethodDescriptor<SamplingProto.Req,
      SamplingProto.Res> getGetSamplesMethod() {
    io.grpc.MethodDescriptor<SamplingProto.Req, SamplingProto.Res> getGetSamplesMethod;
    if ((getGetSamplesMethod = ConnectorApiServiceGrpc.getGetSamplesMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetSamplesMethod = ConnectorApiServiceGrpc.getGetSamplesMethod) == null) {
          // The marshallers use SamplingProto default instances, so changes to those messages
          // affect this call even though none of the ConnApiProto types change.
          ConnectorApiServiceGrpc.getGetSamplesMethod = getGetSamplesMethod =
              io.grpc.MethodDescriptor.<SamplingProto.Req, SamplingProto.Res>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetSamples"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SamplingProto.Req.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SamplingProto.Res.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetSamples"))
                  .build();
        }
      }
    }
    return getGetSamplesMethod;
  }

  /**
   * Deprecated alias for the GetSamplesDebug descriptor.
   */
  @Deprecated // Use {@link #getGetSamplesDebugMethod()}.
  public static final io.grpc.MethodDescriptor<SamplingProto.DebugReq,
      SamplingProto.DebugRes> METHOD_GET_SAMPLES_DEBUG = getGetSamplesDebugMethod();

  /**
   * Cache for the GetSamplesDebug descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<SamplingProto.DebugReq,
      SamplingProto.DebugRes> getGetSamplesDebugMethod;

  /**
   * Returns the UNARY descriptor for GetSamplesDebug, SamplingProto.DebugReq to
   * SamplingProto.DebugRes; it is the last of the 26 descriptors registered in
   * getServiceDescriptor.
   */
  public static io.grpc.MethodDescriptor<SamplingProto.DebugReq,
      SamplingProto.DebugRes> getGetSamplesDebugMethod() {
    io.grpc.MethodDescriptor<SamplingProto.DebugReq, SamplingProto.DebugRes> getGetSamplesDebugMethod;
    if ((getGetSamplesDebugMethod = ConnectorApiServiceGrpc.getGetSamplesDebugMethod) == null) {
      synchronized (ConnectorApiServiceGrpc.class) {
        if ((getGetSamplesDebugMethod = ConnectorApiServiceGrpc.getGetSamplesDebugMethod) == null) {
          ConnectorApiServiceGrpc.getGetSamplesDebugMethod = getGetSamplesDebugMethod =
              io.grpc.MethodDescriptor.<SamplingProto.DebugReq, SamplingProto.DebugRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "GetSamplesDebug"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SamplingProto.DebugReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SamplingProto.DebugRes.getDefaultInstance()))
                  .setSchemaDescriptor(new ConnectorApiServiceMethodDescriptorSupplier("GetSamplesDebug"))
                  .build();
        }
      }
    }
    // As with every getter here, the first call builds and caches; later calls only read the
    // volatile field.
    return getGetSamplesDebugMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ConnectorApiServiceStub newStub(io.grpc.Channel channel) {
    // The stub starts with default CallOptions; each method call then opens a fresh ClientCall on
    // the channel, so one stub can serve many concurrent calls.
    return new ConnectorApiServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ConnectorApiServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // A blocking stub has no connect method, because Connect is bidirectional streaming and these
    // blocking methods cover only unary calls.
    return new ConnectorApiServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static ConnectorApiServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Like the blocking stub, this one covers only the unary methods; Connect is reachable only
    // through newStub.
    return new ConnectorApiServiceFutureStub(channel);
  }

  /**
   * Server side: subclass this, override the calls to serve and register the instance with a
   * server builder, which calls bindService. Any method left as is answers with status
   * UNIMPLEMENTED instead of failing at bind time.
   */
  public static abstract class ConnectorApiServiceImplBase implements io.grpc.BindableService {

    public io.grpc.stub.StreamObserver<ConnApiProto.PluginCall> connect(
        io.grpc.stub.StreamObserver<ConnApiProto.ApiCall> responseObserver) {
      // Default Connect closes the call with UNIMPLEMENTED and returns an observer that discards
      // whatever the client sends; an override returns its own observer for incoming PluginCall
      // messages and writes ApiCall replies to responseObserver.
      return asyncUnimplementedStreamingCall(getConnectMethod(), responseObserver);
    }

    public void getStatus(ConnApiProto.ApiJobStatusReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiJobStatusRes> responseObserver) {
      // Default unary body: closes responseObserver with UNIMPLEMENTED and ignores the request. An
      // override must end the call with onNext then onCompleted, or with onError, or the client
      // waits until its deadline expires.
      asyncUnimplementedUnaryCall(getGetStatusMethod(), responseObserver);
    }

    public void startJob(ConnApiProto.ApiStartJobReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiStartJobRes> responseObserver) {
      // Same default as getStatus; the request is never read until a subclass overrides this
      // method.
      asyncUnimplementedUnaryCall(getStartJobMethod(), responseObserver);
    }

    public void stopJob(ConnApiProto.ApiStopJobReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiStopJobRes> responseObserver) {
      asyncUnimplementedUnaryCall(getStopJobMethod(), responseObserver);
    }

    public void listJobs(ConnApiProto.ApiListJobsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiJobsStatusesRes> responseObserver) {
      // The observer's type parameter, ApiJobsStatusesRes, must match the ListJobs descriptor
      // because MethodHandlers casts the observer to it before calling here.
      asyncUnimplementedUnaryCall(getListJobsMethod(), responseObserver);
    }

    public void finishAllJobs(ConnApiProto.ApiFinishAllJobsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiFinishAllJobsRes> responseObserver) {
      asyncUnimplementedUnaryCall(getFinishAllJobsMethod(), responseObserver);
    }

    public void getInfo(ConnApiProto.ApiInfoReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiInfoRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetInfoMethod(), responseObserver);
    }

    public void getInfos(ConnApiProto.ApiInfosReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiInfosRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetInfosMethod(), responseObserver);
    }

    public void addConfig(ConnApiProto.ApiAddConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes> responseObserver) {
      // AddConfig and getConfig below reply with the same ApiGetOrAddConfigRes type; the server
      // tells them apart by path, not by message type.
      asyncUnimplementedUnaryCall(getAddConfigMethod(), responseObserver);
    }

    public void getConfig(ConnApiProto.ApiGetConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetConfigMethod(), responseObserver);
    }

    public void getConfigs(ConnApiProto.ApiGetConfigsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetConfigsRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetConfigsMethod(), responseObserver);
    }

    public void updateConfig(ConnApiProto.ApiUpdateConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiUpdateConfigRes> responseObserver) {
      asyncUnimplementedUnaryCall(getUpdateConfigMethod(), responseObserver);
    }

    public void removeConfig(ConnApiProto.ApiRemoveConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      // RemoveConfig replies with ApiEmptyRes; an override still has to call onNext with a message
      // before onCompleted to give a unary client its response.
      asyncUnimplementedUnaryCall(getRemoveConfigMethod(), responseObserver);
    }

    public void removeConfigs(ConnApiProto.ApiRemoveConfigsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiRemoveConfigsRes> responseObserver) {
      asyncUnimplementedUnaryCall(getRemoveConfigsMethod(), responseObserver);
    }

    public void getDb(ConnApiProto.ApiGetDbReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDbRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDbMethod(), responseObserver);
    }

    public void dropDb(ConnApiProto.ApiDropDbReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnimplementedUnaryCall(getDropDbMethod(), responseObserver);
    }

    public void deleteContent(ConnApiProto.ApiDeleteContentReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      // DeleteContent shares the ApiEmptyRes reply type with removeConfig, dropDb and
      // removeHistory.
      asyncUnimplementedUnaryCall(getDeleteContentMethod(), responseObserver);
    }

    public void getHistory(ConnApiProto.ApiGetHistoryReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetHistoryRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetHistoryMethod(), responseObserver);
    }

    public void removeHistory(ConnApiProto.ApiRemoveHistoryReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnimplementedUnaryCall(getRemoveHistoryMethod(), responseObserver);
    }

    public void buildSecurityFilter(ConnApiProto.ApiBuildSecurityFilterReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes> responseObserver) {
      asyncUnimplementedUnaryCall(getBuildSecurityFilterMethod(), responseObserver);
    }

    public void buildSecurityFilterFromSubject(ConnApiProto.ApiBuildSecurityFilterFromSubjectReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes> responseObserver) {
      asyncUnimplementedUnaryCall(getBuildSecurityFilterFromSubjectMethod(), responseObserver);
    }

    public void suggestConfig(ConnApiProto.SuggestConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiSuggestConfigRes> responseObserver) {
      asyncUnimplementedUnaryCall(getSuggestConfigMethod(), responseObserver);
    }

    public void getUsageNumbers(ConnApiProto.ApiEmptyReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetUsageNumbersRes> responseObserver) {
      // The request is an ApiEmptyReq; the override builds the whole ApiGetUsageNumbersRes from
      // server-side state.
      asyncUnimplementedUnaryCall(getGetUsageNumbersMethod(), responseObserver);
    }

    public void getDirectoryItems(ConnApiProto.ApiGetDirectoryItemsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDirectoryItemsRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDirectoryItemsMethod(), responseObserver);
    }

    public void getSamples(SamplingProto.Req request,
        io.grpc.stub.StreamObserver<SamplingProto.Res> responseObserver) {
      // The sampling calls take and return SamplingProto types; the dispatcher casts to these
      // exact classes before calling.
      asyncUnimplementedUnaryCall(getGetSamplesMethod(), responseObserver);
    }

    public void getSamplesDebug(SamplingProto.DebugReq request,
        io.grpc.stub.StreamObserver<SamplingProto.DebugRes> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSamplesDebugMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing table. ServerServiceDefinition's builder
     * checks that the methods added match the service descriptor's methods one for one, so a
     * method added here but not in getServiceDescriptor, or the reverse, fails when the service is
     * bound.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // Each addMethod pairs a descriptor with a handler whose id chooses the override to run.
      // asyncUnaryCall drives the handler's unary invoke and asyncBidiStreamingCall its streaming
      // invoke, so Connect must stay the one bidi entry, with id 25, while every other method uses
      // asyncUnaryCall with an id from 0 to 24.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getConnectMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                ConnApiProto.PluginCall,
                ConnApiProto.ApiCall>(
                  this, METHODID_CONNECT)))
          .addMethod(
            getGetStatusMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiJobStatusReq,
                ConnApiProto.ApiJobStatusRes>(
                  this, METHODID_GET_STATUS)))
          .addMethod(
            getStartJobMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiStartJobReq,
                ConnApiProto.ApiStartJobRes>(
                  this, METHODID_START_JOB)))
          .addMethod(
            getStopJobMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiStopJobReq,
                ConnApiProto.ApiStopJobRes>(
                  this, METHODID_STOP_JOB)))
          .addMethod(
            getListJobsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiListJobsReq,
                ConnApiProto.ApiJobsStatusesRes>(
                  this, METHODID_LIST_JOBS)))
          .addMethod(
            getFinishAllJobsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiFinishAllJobsReq,
                ConnApiProto.ApiFinishAllJobsRes>(
                  this, METHODID_FINISH_ALL_JOBS)))
          .addMethod(
            getGetInfoMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiInfoReq,
                ConnApiProto.ApiInfoRes>(
                  this, METHODID_GET_INFO)))
          .addMethod(
            getGetInfosMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiInfosReq,
                ConnApiProto.ApiInfosRes>(
                  this, METHODID_GET_INFOS)))
          .addMethod(
            getAddConfigMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiAddConfigReq,
                ConnApiProto.ApiGetOrAddConfigRes>(
                  this, METHODID_ADD_CONFIG)))
          .addMethod(
            getGetConfigMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiGetConfigReq,
                ConnApiProto.ApiGetOrAddConfigRes>(
                  this, METHODID_GET_CONFIG)))
          .addMethod(
            getGetConfigsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiGetConfigsReq,
                ConnApiProto.ApiGetConfigsRes>(
                  this, METHODID_GET_CONFIGS)))
          .addMethod(
            getUpdateConfigMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiUpdateConfigReq,
                ConnApiProto.ApiUpdateConfigRes>(
                  this, METHODID_UPDATE_CONFIG)))
          .addMethod(
            getRemoveConfigMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiRemoveConfigReq,
                ConnApiProto.ApiEmptyRes>(
                  this, METHODID_REMOVE_CONFIG)))
          .addMethod(
            getRemoveConfigsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiRemoveConfigsReq,
                ConnApiProto.ApiRemoveConfigsRes>(
                  this, METHODID_REMOVE_CONFIGS)))
          .addMethod(
            getGetDbMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiGetDbReq,
                ConnApiProto.ApiGetDbRes>(
                  this, METHODID_GET_DB)))
          .addMethod(
            getDropDbMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiDropDbReq,
                ConnApiProto.ApiEmptyRes>(
                  this, METHODID_DROP_DB)))
          .addMethod(
            getDeleteContentMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiDeleteContentReq,
                ConnApiProto.ApiEmptyRes>(
                  this, METHODID_DELETE_CONTENT)))
          .addMethod(
            getGetHistoryMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiGetHistoryReq,
                ConnApiProto.ApiGetHistoryRes>(
                  this, METHODID_GET_HISTORY)))
          .addMethod(
            getRemoveHistoryMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiRemoveHistoryReq,
                ConnApiProto.ApiEmptyRes>(
                  this, METHODID_REMOVE_HISTORY)))
          .addMethod(
            getBuildSecurityFilterMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiBuildSecurityFilterReq,
                ConnApiProto.ApiBuildSecurityFilterRes>(
                  this, METHODID_BUILD_SECURITY_FILTER)))
          .addMethod(
            getBuildSecurityFilterFromSubjectMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiBuildSecurityFilterFromSubjectReq,
                ConnApiProto.ApiBuildSecurityFilterRes>(
                  this, METHODID_BUILD_SECURITY_FILTER_FROM_SUBJECT)))
          .addMethod(
            getSuggestConfigMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.SuggestConfigReq,
                ConnApiProto.ApiSuggestConfigRes>(
                  this, METHODID_SUGGEST_CONFIG)))
          .addMethod(
            getGetUsageNumbersMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiEmptyReq,
                ConnApiProto.ApiGetUsageNumbersRes>(
                  this, METHODID_GET_USAGE_NUMBERS)))
          .addMethod(
            getGetDirectoryItemsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ConnApiProto.ApiGetDirectoryItemsReq,
                ConnApiProto.ApiGetDirectoryItemsRes>(
                  this, METHODID_GET_DIRECTORY_ITEMS)))
          .addMethod(
            getGetSamplesMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SamplingProto.Req,
                SamplingProto.Res>(
                  this, METHODID_GET_SAMPLES)))
          .addMethod(
            getGetSamplesDebugMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SamplingProto.DebugReq,
                SamplingProto.DebugRes>(
                  this, METHODID_GET_SAMPLES_DEBUG)))
          .build();
    }
  }

  /**
   * Non-blocking client: results arrive on the StreamObserver passed to each method, on a gRPC
   * callback thread, while the calling thread returns at once.
   */
  public static final class ConnectorApiServiceStub extends io.grpc.stub.AbstractStub<ConnectorApiServiceStub> {
    /**
     * Private; callers obtain instances through ConnectorApiServiceGrpc.newStub.
     */
    private ConnectorApiServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used only by build, which AbstractStub calls whenever a caller derives a stub with different
     * CallOptions.
     */
    private ConnectorApiServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's withDeadline, withOption and similar methods call this to produce a new stub
     * with the changed options; the original stub keeps its own options.
     */
    @Override
    protected ConnectorApiServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectorApiServiceStub(channel, callOptions);
    }

    /**
     * Starts a Connect stream and returns the observer for sending PluginCall messages; the caller
     * must call onCompleted on it to half-close, and ApiCall replies plus the final status arrive
     * on responseObserver.
     */
    public io.grpc.stub.StreamObserver<ConnApiProto.PluginCall> connect(
        io.grpc.stub.StreamObserver<ConnApiProto.ApiCall> responseObserver) {
      return asyncBidiStreamingCall(
          getChannel().newCall(getConnectMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Sends the single request, half-closes the call and delivers one ApiJobStatusRes followed by
     * onCompleted, or onError with the failing status, to responseObserver.
     */
    public void getStatus(ConnApiProto.ApiJobStatusReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiJobStatusRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Same unary pattern as getStatus; the call uses this stub's CallOptions, such as any deadline
     * set through withDeadline.
     */
    public void startJob(ConnApiProto.ApiStartJobReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiStartJobRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getStartJobMethod(), getCallOptions()), request, responseObserver);
    }

    public void stopJob(ConnApiProto.ApiStopJobReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiStopJobRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getStopJobMethod(), getCallOptions()), request, responseObserver);
    }

    public void listJobs(ConnApiProto.ApiListJobsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiJobsStatusesRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getListJobsMethod(), getCallOptions()), request, responseObserver);
    }

    public void finishAllJobs(ConnApiProto.ApiFinishAllJobsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiFinishAllJobsRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getFinishAllJobsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getInfo(ConnApiProto.ApiInfoReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiInfoRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void getInfos(ConnApiProto.ApiInfosReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiInfosRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetInfosMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * The descriptor fetched here fixes both the path and the marshallers, so the request type
     * must be ApiAddConfigReq even though the reply type is shared with getConfig.
     */
    public void addConfig(ConnApiProto.ApiAddConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getAddConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void getConfig(ConnApiProto.ApiGetConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void getConfigs(ConnApiProto.ApiGetConfigsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetConfigsRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetConfigsMethod(), getCallOptions()), request, responseObserver);
    }

    public void updateConfig(ConnApiProto.ApiUpdateConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiUpdateConfigRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getUpdateConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void removeConfig(ConnApiProto.ApiRemoveConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getRemoveConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void removeConfigs(ConnApiProto.ApiRemoveConfigsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiRemoveConfigsRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getRemoveConfigsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getDb(ConnApiProto.ApiGetDbReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDbRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetDbMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Each call builds a new ClientCall; nothing is retained on the stub between calls.
     */
    public void dropDb(ConnApiProto.ApiDropDbReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDropDbMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteContent(ConnApiProto.ApiDeleteContentReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteContentMethod(), getCallOptions()), request, responseObserver);
    }

    public void getHistory(ConnApiProto.ApiGetHistoryReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetHistoryRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetHistoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void removeHistory(ConnApiProto.ApiRemoveHistoryReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getRemoveHistoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void buildSecurityFilter(ConnApiProto.ApiBuildSecurityFilterReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getBuildSecurityFilterMethod(), getCallOptions()), request, responseObserver);
    }

    public void buildSecurityFilterFromSubject(ConnApiProto.ApiBuildSecurityFilterFromSubjectReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getBuildSecurityFilterFromSubjectMethod(), getCallOptions()), request, responseObserver);
    }

    public void suggestConfig(ConnApiProto.SuggestConfigReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiSuggestConfigRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSuggestConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Callers must still pass an ApiEmptyReq instance, for example its default instance, as the
     * request.
     */
    public void getUsageNumbers(ConnApiProto.ApiEmptyReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetUsageNumbersRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetUsageNumbersMethod(), getCallOptions()), request, responseObserver);
    }

    public void getDirectoryItems(ConnApiProto.ApiGetDirectoryItemsReq request,
        io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDirectoryItemsRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetDirectoryItemsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends a SamplingProto.Req; the reply arrives as SamplingProto.Res through the same observer
     * pattern as the other unary methods.
     */
    public void getSamples(SamplingProto.Req request,
        io.grpc.stub.StreamObserver<SamplingProto.Res> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSamplesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getSamplesDebug(SamplingProto.DebugReq request,
        io.grpc.stub.StreamObserver<SamplingProto.DebugRes> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSamplesDebugMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Synchronous client for the unary methods only; each method blocks the calling thread until the
   * server replies or the call fails.
   */
  public static final class ConnectorApiServiceBlockingStub extends io.grpc.stub.AbstractStub<ConnectorApiServiceBlockingStub> {
    /**
     * Private; callers obtain instances through ConnectorApiServiceGrpc.newBlockingStub.
     */
    private ConnectorApiServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ConnectorApiServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Gives withDeadline and similar calls a new blocking stub carrying the changed CallOptions.
     */
    @Override
    protected ConnectorApiServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectorApiServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the ApiJobStatusRes arrives; a non-OK status, including DEADLINE_EXCEEDED when
     * a deadline is set, is thrown as a StatusRuntimeException instead of being returned.
     */
    public ConnApiProto.ApiJobStatusRes getStatus(ConnApiProto.ApiJobStatusReq request) {
      return blockingUnaryCall(
          getChannel(), getGetStatusMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking pattern: the response is returned directly, and any failure surfaces as a
     * thrown StatusRuntimeException.
     */
    public ConnApiProto.ApiStartJobRes startJob(ConnApiProto.ApiStartJobReq request) {
      return blockingUnaryCall(
          getChannel(), getStartJobMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiStopJobRes stopJob(ConnApiProto.ApiStopJobReq request) {
      return blockingUnaryCall(
          getChannel(), getStopJobMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiJobsStatusesRes listJobs(ConnApiProto.ApiListJobsReq request) {
      return blockingUnaryCall(
          getChannel(), getListJobsMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiFinishAllJobsRes finishAllJobs(ConnApiProto.ApiFinishAllJobsReq request) {
      return blockingUnaryCall(
          getChannel(), getFinishAllJobsMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiInfoRes getInfo(ConnApiProto.ApiInfoReq request) {
      return blockingUnaryCall(
          getChannel(), getGetInfoMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiInfosRes getInfos(ConnApiProto.ApiInfosReq request) {
      return blockingUnaryCall(
          getChannel(), getGetInfosMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetOrAddConfigRes addConfig(ConnApiProto.ApiAddConfigReq request) {
      return blockingUnaryCall(
          getChannel(), getAddConfigMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetOrAddConfigRes getConfig(ConnApiProto.ApiGetConfigReq request) {
      return blockingUnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetConfigsRes getConfigs(ConnApiProto.ApiGetConfigsReq request) {
      return blockingUnaryCall(
          getChannel(), getGetConfigsMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiUpdateConfigRes updateConfig(ConnApiProto.ApiUpdateConfigReq request) {
      return blockingUnaryCall(
          getChannel(), getUpdateConfigMethod(), getCallOptions(), request);
    }

    /**
     * Returns an ApiEmptyRes on success; failure is reported only by the exception.
     */
    public ConnApiProto.ApiEmptyRes removeConfig(ConnApiProto.ApiRemoveConfigReq request) {
      return blockingUnaryCall(
          getChannel(), getRemoveConfigMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiRemoveConfigsRes removeConfigs(ConnApiProto.ApiRemoveConfigsReq request) {
      return blockingUnaryCall(
          getChannel(), getRemoveConfigsMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetDbRes getDb(ConnApiProto.ApiGetDbReq request) {
      return blockingUnaryCall(
          getChannel(), getGetDbMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiEmptyRes dropDb(ConnApiProto.ApiDropDbReq request) {
      return blockingUnaryCall(
          getChannel(), getDropDbMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiEmptyRes deleteContent(ConnApiProto.ApiDeleteContentReq request) {
      return blockingUnaryCall(
          getChannel(), getDeleteContentMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetHistoryRes getHistory(ConnApiProto.ApiGetHistoryReq request) {
      return blockingUnaryCall(
          getChannel(), getGetHistoryMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiEmptyRes removeHistory(ConnApiProto.ApiRemoveHistoryReq request) {
      return blockingUnaryCall(
          getChannel(), getRemoveHistoryMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiBuildSecurityFilterRes buildSecurityFilter(ConnApiProto.ApiBuildSecurityFilterReq request) {
      return blockingUnaryCall(
          getChannel(), getBuildSecurityFilterMethod(), getCallOptions(), request);
    }

    /**
     * Shares its return type with buildSecurityFilter; only the request type and the descriptor
     * differ.
     */
    public ConnApiProto.ApiBuildSecurityFilterRes buildSecurityFilterFromSubject(ConnApiProto.ApiBuildSecurityFilterFromSubjectReq request) {
      return blockingUnaryCall(
          getChannel(), getBuildSecurityFilterFromSubjectMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiSuggestConfigRes suggestConfig(ConnApiProto.SuggestConfigReq request) {
      return blockingUnaryCall(
          getChannel(), getSuggestConfigMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetUsageNumbersRes getUsageNumbers(ConnApiProto.ApiEmptyReq request) {
      return blockingUnaryCall(
          getChannel(), getGetUsageNumbersMethod(), getCallOptions(), request);
    }

    public ConnApiProto.ApiGetDirectoryItemsRes getDirectoryItems(ConnApiProto.ApiGetDirectoryItemsReq request) {
      return blockingUnaryCall(
          getChannel(), getGetDirectoryItemsMethod(), getCallOptions(), request);
    }

    public SamplingProto.Res getSamples(SamplingProto.Req request) {
      return blockingUnaryCall(
          getChannel(), getGetSamplesMethod(), getCallOptions(), request);
    }

    /**
     * Last blocking method; every method in this stub maps one request to one response through
     * blockingUnaryCall.
     */
    public SamplingProto.DebugRes getSamplesDebug(SamplingProto.DebugReq request) {
      return blockingUnaryCall(
          getChannel(), getGetSamplesDebugMethod(), getCallOptions(), request);
    }
  }

  /**
   * Unary client whose methods return a ListenableFuture at once, letting callers chain work or
   * wait on it.
   */
  public static final class ConnectorApiServiceFutureStub extends io.grpc.stub.AbstractStub<ConnectorApiServiceFutureStub> {
    /**
     * Private; callers obtain instances through ConnectorApiServiceGrpc.newFutureStub.
     */
    private ConnectorApiServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ConnectorApiServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets withDeadline and similar calls return a new future stub with the changed options.
     */
    @Override
    protected ConnectorApiServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ConnectorApiServiceFutureStub(channel, callOptions);
    }

    /**
     * The returned future completes with the ApiJobStatusRes or fails with a
     * StatusRuntimeException carrying the call's status; cancelling the future cancels the
     * underlying call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiJobStatusRes> getStatus(
        ConnApiProto.ApiJobStatusReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request);
    }

    /**
     * Same future pattern; the call starts before this method returns, so dropping the future does
     * not stop the request from being sent.
     */
    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiStartJobRes> startJob(
        ConnApiProto.ApiStartJobReq request) {
      return futureUnaryCall(
          getChannel().newCall(getStartJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiStopJobRes> stopJob(
        ConnApiProto.ApiStopJobReq request) {
      return futureUnaryCall(
          getChannel().newCall(getStopJobMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiJobsStatusesRes> listJobs(
        ConnApiProto.ApiListJobsReq request) {
      return futureUnaryCall(
          getChannel().newCall(getListJobsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiFinishAllJobsRes> finishAllJobs(
        ConnApiProto.ApiFinishAllJobsReq request) {
      return futureUnaryCall(
          getChannel().newCall(getFinishAllJobsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiInfoRes> getInfo(
        ConnApiProto.ApiInfoReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiInfosRes> getInfos(
        ConnApiProto.ApiInfosReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetInfosMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetOrAddConfigRes> addConfig(
        ConnApiProto.ApiAddConfigReq request) {
      return futureUnaryCall(
          getChannel().newCall(getAddConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetOrAddConfigRes> getConfig(
        ConnApiProto.ApiGetConfigReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetConfigsRes> getConfigs(
        ConnApiProto.ApiGetConfigsReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetConfigsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiUpdateConfigRes> updateConfig(
        ConnApiProto.ApiUpdateConfigReq request) {
      return futureUnaryCall(
          getChannel().newCall(getUpdateConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiEmptyRes> removeConfig(
        ConnApiProto.ApiRemoveConfigReq request) {
      return futureUnaryCall(
          getChannel().newCall(getRemoveConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiRemoveConfigsRes> removeConfigs(
        ConnApiProto.ApiRemoveConfigsReq request) {
      return futureUnaryCall(
          getChannel().newCall(getRemoveConfigsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetDbRes> getDb(
        ConnApiProto.ApiGetDbReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetDbMethod(), getCallOptions()), request);
    }

    /**
     * Completes with an ApiEmptyRes on success, so callers test for failure rather than inspect
     * the value.
     */
    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiEmptyRes> dropDb(
        ConnApiProto.ApiDropDbReq request) {
      return futureUnaryCall(
          getChannel().newCall(getDropDbMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiEmptyRes> deleteContent(
        ConnApiProto.ApiDeleteContentReq request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteContentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetHistoryRes> getHistory(
        ConnApiProto.ApiGetHistoryReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetHistoryMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiEmptyRes> removeHistory(
        ConnApiProto.ApiRemoveHistoryReq request) {
      return futureUnaryCall(
          getChannel().newCall(getRemoveHistoryMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiBuildSecurityFilterRes> buildSecurityFilter(
        ConnApiProto.ApiBuildSecurityFilterReq request) {
      return futureUnaryCall(
          getChannel().newCall(getBuildSecurityFilterMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiBuildSecurityFilterRes> buildSecurityFilterFromSubject(
        ConnApiProto.ApiBuildSecurityFilterFromSubjectReq request) {
      return futureUnaryCall(
          getChannel().newCall(getBuildSecurityFilterFromSubjectMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiSuggestConfigRes> suggestConfig(
        ConnApiProto.SuggestConfigReq request) {
      return futureUnaryCall(
          getChannel().newCall(getSuggestConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetUsageNumbersRes> getUsageNumbers(
        ConnApiProto.ApiEmptyReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetUsageNumbersMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ConnApiProto.ApiGetDirectoryItemsRes> getDirectoryItems(
        ConnApiProto.ApiGetDirectoryItemsReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetDirectoryItemsMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetSamples: the future yields SamplingProto.Res.
     */
    public com.google.common.util.concurrent.ListenableFuture<SamplingProto.Res> getSamples(
        SamplingProto.Req request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSamplesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SamplingProto.DebugRes> getSamplesDebug(
        SamplingProto.DebugReq request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSamplesDebugMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids the dispatcher switches on to pick an override. As case labels they must be distinct
   * constants, so a repeated value fails compilation. The unary ids run from 0 to 24 in the order
   * of the base class methods.
   */
  private static final int METHODID_GET_STATUS = 0;
  private static final int METHODID_START_JOB = 1;
  private static final int METHODID_STOP_JOB = 2;
  private static final int METHODID_LIST_JOBS = 3;
  private static final int METHODID_FINISH_ALL_JOBS = 4;
  private static final int METHODID_GET_INFO = 5;
  private static final int METHODID_GET_INFOS = 6;
  private static final int METHODID_ADD_CONFIG = 7;
  private static final int METHODID_GET_CONFIG = 8;
  private static final int METHODID_GET_CONFIGS = 9;
  private static final int METHODID_UPDATE_CONFIG = 10;
  private static final int METHODID_REMOVE_CONFIG = 11;
  private static final int METHODID_REMOVE_CONFIGS = 12;
  private static final int METHODID_GET_DB = 13;
  private static final int METHODID_DROP_DB = 14;
  private static final int METHODID_DELETE_CONTENT = 15;
  private static final int METHODID_GET_HISTORY = 16;
  private static final int METHODID_REMOVE_HISTORY = 17;
  private static final int METHODID_BUILD_SECURITY_FILTER = 18;
  private static final int METHODID_BUILD_SECURITY_FILTER_FROM_SUBJECT = 19;
  private static final int METHODID_SUGGEST_CONFIG = 20;
  private static final int METHODID_GET_USAGE_NUMBERS = 21;
  private static final int METHODID_GET_DIRECTORY_ITEMS = 22;
  private static final int METHODID_GET_SAMPLES = 23;
  private static final int METHODID_GET_SAMPLES_DEBUG = 24;
  /**
   * Connect's id, 25, is handled only by the streaming invoke below; the unary switch has no case
   * for it.
   */
  private static final int METHODID_CONNECT = 25;

  /**
   * One handler object per bound method. It implements all four ServerCalls interfaces, and gRPC
   * calls the invoke overload that fits the call type. Unary and server-streaming calls use
   * invoke(request, observer); client-streaming and bidi calls use invoke(observer).
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service object every routed call is delivered to; it is the instance on which
     * bindService ran.
     */
    private final ConnectorApiServiceImplBase serviceImpl;
    /**
     * Fixed at construction; chooses the branch of each switch below.
     */
    private final int methodId;

    /**
     * Created only in bindService, once per method, each with its own id.
     */
    MethodHandlers(ConnectorApiServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary dispatch. The unchecked casts hold because bindService pairs each id with the
     * descriptor whose marshallers produce exactly these request and response classes; for example
     * id 13 pairs with the GetDb descriptor, so the request is an ApiGetDbReq and the call goes to
     * getDb.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Each case casts the request and the observer to the types of one method and calls the
      // matching override; a break ends each case so no call falls through into the next.
      switch (methodId) {
        case METHODID_GET_STATUS:
          serviceImpl.getStatus((ConnApiProto.ApiJobStatusReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiJobStatusRes>) responseObserver);
          break;
        case METHODID_START_JOB:
          serviceImpl.startJob((ConnApiProto.ApiStartJobReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiStartJobRes>) responseObserver);
          break;
        case METHODID_STOP_JOB:
          serviceImpl.stopJob((ConnApiProto.ApiStopJobReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiStopJobRes>) responseObserver);
          break;
        case METHODID_LIST_JOBS:
          serviceImpl.listJobs((ConnApiProto.ApiListJobsReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiJobsStatusesRes>) responseObserver);
          break;
        case METHODID_FINISH_ALL_JOBS:
          serviceImpl.finishAllJobs((ConnApiProto.ApiFinishAllJobsReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiFinishAllJobsRes>) responseObserver);
          break;
        case METHODID_GET_INFO:
          serviceImpl.getInfo((ConnApiProto.ApiInfoReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiInfoRes>) responseObserver);
          break;
        case METHODID_GET_INFOS:
          serviceImpl.getInfos((ConnApiProto.ApiInfosReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiInfosRes>) responseObserver);
          break;
        case METHODID_ADD_CONFIG:
          serviceImpl.addConfig((ConnApiProto.ApiAddConfigReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes>) responseObserver);
          break;
        case METHODID_GET_CONFIG:
          serviceImpl.getConfig((ConnApiProto.ApiGetConfigReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetOrAddConfigRes>) responseObserver);
          break;
        case METHODID_GET_CONFIGS:
          serviceImpl.getConfigs((ConnApiProto.ApiGetConfigsReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetConfigsRes>) responseObserver);
          break;
        case METHODID_UPDATE_CONFIG:
          serviceImpl.updateConfig((ConnApiProto.ApiUpdateConfigReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiUpdateConfigRes>) responseObserver);
          break;
        case METHODID_REMOVE_CONFIG:
          serviceImpl.removeConfig((ConnApiProto.ApiRemoveConfigReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes>) responseObserver);
          break;
        case METHODID_REMOVE_CONFIGS:
          serviceImpl.removeConfigs((ConnApiProto.ApiRemoveConfigsReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiRemoveConfigsRes>) responseObserver);
          break;
        case METHODID_GET_DB:
          serviceImpl.getDb((ConnApiProto.ApiGetDbReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDbRes>) responseObserver);
          break;
        case METHODID_DROP_DB:
          serviceImpl.dropDb((ConnApiProto.ApiDropDbReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes>) responseObserver);
          break;
        case METHODID_DELETE_CONTENT:
          serviceImpl.deleteContent((ConnApiProto.ApiDeleteContentReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes>) responseObserver);
          break;
        case METHODID_GET_HISTORY:
          serviceImpl.getHistory((ConnApiProto.ApiGetHistoryReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetHistoryRes>) responseObserver);
          break;
        case METHODID_REMOVE_HISTORY:
          serviceImpl.removeHistory((ConnApiProto.ApiRemoveHistoryReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiEmptyRes>) responseObserver);
          break;
        case METHODID_BUILD_SECURITY_FILTER:
          serviceImpl.buildSecurityFilter((ConnApiProto.ApiBuildSecurityFilterReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes>) responseObserver);
          break;
        case METHODID_BUILD_SECURITY_FILTER_FROM_SUBJECT:
          serviceImpl.buildSecurityFilterFromSubject((ConnApiProto.ApiBuildSecurityFilterFromSubjectReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiBuildSecurityFilterRes>) responseObserver);
          break;
        case METHODID_SUGGEST_CONFIG:
          serviceImpl.suggestConfig((ConnApiProto.SuggestConfigReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiSuggestConfigRes>) responseObserver);
          break;
        case METHODID_GET_USAGE_NUMBERS:
          serviceImpl.getUsageNumbers((ConnApiProto.ApiEmptyReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetUsageNumbersRes>) responseObserver);
          break;
        case METHODID_GET_DIRECTORY_ITEMS:
          serviceImpl.getDirectoryItems((ConnApiProto.ApiGetDirectoryItemsReq) request,
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiGetDirectoryItemsRes>) responseObserver);
          break;
        // Ids 23 and 24 route to the sampling overrides with SamplingProto types.
        case METHODID_GET_SAMPLES:
          serviceImpl.getSamples((SamplingProto.Req) request,
              (io.grpc.stub.StreamObserver<SamplingProto.Res>) responseObserver);
          break;
        case METHODID_GET_SAMPLES_DEBUG:
          serviceImpl.getSamplesDebug((SamplingProto.DebugReq) request,
              (io.grpc.stub.StreamObserver<SamplingProto.DebugRes>) responseObserver);
          break;
        // Reached only for an id without a unary case, which in this class is Connect's 25.
        default:
          // bindService never wires id 25 through asyncUnaryCall, so this throw marks an
          // impossible routing rather than a client error.
          throw new AssertionError();
      }
    }

    /**
     * Streaming dispatch: returns the observer that receives the client's messages. Only Connect
     * uses it, through asyncBidiStreamingCall.
     */
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The override's returned observer, typed for PluginCall, is cast to StreamObserver<Req>;
      // bindService binds this id with Req equal to PluginCall, so the cast matches.
      switch (methodId) {
        case METHODID_CONNECT:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.connect(
              (io.grpc.stub.StreamObserver<ConnApiProto.ApiCall>) responseObserver);
        // Any id other than 25 reaching here would mean a unary method was bound as streaming.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies the protobuf file and service descriptors that describe this service's schema, for
   * tools that read the schema at run time.
   */
  private static abstract class ConnectorApiServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    /**
     * Package-private; only the two nested subclasses below extend it.
     */
    ConnectorApiServiceBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // The protobuf file descriptor from ConnApiProto, the file in which the service is declared.
      return ConnApiProto.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its simple name, "ConnectorApiService", not by SERVICE_NAME, which
      // carries the package prefix; findServiceByName returns null if the file has no service of
      // that name.
      return getFileDescriptor().findServiceByName("ConnectorApiService");
    }
  }

  /**
   * Descriptor supplier for the service as a whole, attached to the ServiceDescriptor in
   * getServiceDescriptor.
   */
  private static final class ConnectorApiServiceFileDescriptorSupplier
      extends ConnectorApiServiceBaseDescriptorSupplier {
    ConnectorApiServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier attached to each MethodDescriptor; it adds a lookup of one method to what
   * the base class supplies.
   */
  private static final class ConnectorApiServiceMethodDescriptorSupplier
      extends ConnectorApiServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Plain method name, such as "GetDb", matched against the proto service's method names.
     */
    private final String methodName;

    ConnectorApiServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method on every call by searching the service descriptor; findMethodByName
      // returns null if the name does not match, for example after a rename in one place only.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor, published with the same volatile double-check as the
   * method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the gRPC ServiceDescriptor listing all 26 methods: Connect plus the 25 unary calls.
   * bindService starts its ServerServiceDefinition from this descriptor.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // One volatile read into a local, so the null test and the return see the same value.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Takes the same class lock as the method getters; because the lock is reentrant, the getter
      // calls inside do not block this thread.
      synchronized (ConnectorApiServiceGrpc.class) {
        // Re-read under the lock, in case another thread published the descriptor while this one
        // waited.
        result = serviceDescriptor;
        if (result == null) {
          // ServiceDescriptor's builder checks that each method's full name starts with
          // SERVICE_NAME and that no method appears twice, throwing IllegalArgumentException
          // otherwise; each getter below returns its cached descriptor or builds it now.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ConnectorApiServiceFileDescriptorSupplier())
              .addMethod(getConnectMethod())
              .addMethod(getGetStatusMethod())
              .addMethod(getStartJobMethod())
              .addMethod(getStopJobMethod())
              .addMethod(getListJobsMethod())
              .addMethod(getFinishAllJobsMethod())
              .addMethod(getGetInfoMethod())
              .addMethod(getGetInfosMethod())
              .addMethod(getAddConfigMethod())
              .addMethod(getGetConfigMethod())
              .addMethod(getGetConfigsMethod())
              .addMethod(getUpdateConfigMethod())
              .addMethod(getRemoveConfigMethod())
              .addMethod(getRemoveConfigsMethod())
              .addMethod(getGetDbMethod())
              .addMethod(getDropDbMethod())
              .addMethod(getDeleteContentMethod())
              .addMethod(getGetHistoryMethod())
              .addMethod(getRemoveHistoryMethod())
              .addMethod(getBuildSecurityFilterMethod())
              .addMethod(getBuildSecurityFilterFromSubjectMethod())
              .addMethod(getSuggestConfigMethod())
              .addMethod(getGetUsageNumbersMethod())
              .addMethod(getGetDirectoryItemsMethod())
              .addMethod(getGetSamplesMethod())
              .addMethod(getGetSamplesDebugMethod())
              .build();
        }
      }
    }
    // The same instance on every call once published, so bindService and any other caller see one
    // consistent method list.
    return result;
  }
}
