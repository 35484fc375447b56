/*
 * Client and server glue for a remote service with three unary calls: InstallOrUpdate, Uninstall
 * and ListPluginNames. Each call's MethodDescriptor is built lazily once and cached in a volatile
 * field, and those same descriptors feed the client stubs, the server binding and the
 * ServiceDescriptor. Clients pick an async, blocking or future stub over a Channel, and each stub
 * method opens a call with that stub's CallOptions. Servers subclass BlobPluginServiceImplBase,
 * whose bindService routes each incoming call through MethodHandlers by integer method id to the
 * overridden method.
 */
package com.ixsadex.fusion.service.proto.blob.plugin;

public final class BlobPluginServiceGrpc {

  private BlobPluginServiceGrpc() {}

  /**
   * Prefix of every full method name, which generateFullMethodName joins with a slash, e.g.
   * "ixsadex.blob.plugin.manager.BlobPluginService/Uninstall"; client and server must agree on it
   * exactly or calls fail to route.
   */
  public static final java.lang.String SERVICE_NAME = "ixsadex.blob.plugin.manager.BlobPluginService";

  // Static method descriptors that strictly reflect the proto.
  @java.lang.Deprecated
  public static final io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> METHOD_INSTALL_OR_UPDATE = getInstallOrUpdateMethod();

  /**
   * Cache for the lazily built descriptor; volatile so a descriptor written under the lock is seen
   * fully built by threads that read it without locking.
   */
  private static volatile io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getInstallOrUpdateMethod;

  /**
   * Double-checked lazy initialisation: the unlocked read serves every call after the first, and
   * the recheck under the class lock stops two racing first callers from building two different
   * descriptors.
   */
  public static io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getInstallOrUpdateMethod() {
    // Local copy so the volatile field is read once per check and the value returned is the one
    // that was tested.
    io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getInstallOrUpdateMethod;
    if ((getInstallOrUpdateMethod = BlobPluginServiceGrpc.getInstallOrUpdateMethod) == null) {
      synchronized (BlobPluginServiceGrpc.class) {
        if ((getInstallOrUpdateMethod = BlobPluginServiceGrpc.getInstallOrUpdateMethod) == null) {
          // The descriptor is unary, marshals with protobuf parsers taken from the default message
          // instances, and links back to the proto schema through a supplier keyed by the method's
          // simple name, which must match the proto.
          BlobPluginServiceGrpc.getInstallOrUpdateMethod = getInstallOrUpdateMethod =
              io.grpc.MethodDescriptor.<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "InstallOrUpdate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes.getDefaultInstance()))
              .setSchemaDescriptor(new BlobPluginServiceMethodDescriptorSupplier("InstallOrUpdate"))
              .build();
        }
      }
    }
    // Either the cached descriptor or the one just built; callers always get the same instance.
    return getInstallOrUpdateMethod;
  }

  /**
   * Filled during class initialisation by calling the lazy getter, so this constant holds the very
   * instance the getter returns later.
   */
  @java.lang.Deprecated
  public static final io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> METHOD_UNINSTALL = getUninstallMethod();

  /**
   * Cache for the Uninstall descriptor, published the same way as the InstallOrUpdate one.
   */
  private static volatile io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getUninstallMethod;

  /**
   * Same locking pattern as getInstallOrUpdateMethod; the request type differs, but the response
   * type BlobPluginRes is shared with InstallOrUpdate.
   */
  public static io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getUninstallMethod() {
    io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> getUninstallMethod;
    if ((getUninstallMethod = BlobPluginServiceGrpc.getUninstallMethod) == null) {
      synchronized (BlobPluginServiceGrpc.class) {
        if ((getUninstallMethod = BlobPluginServiceGrpc.getUninstallMethod) == null) {
          // The name "Uninstall" appears both in the full method name and in the schema supplier;
          // both must match the proto.
          BlobPluginServiceGrpc.getUninstallMethod = getUninstallMethod =
              io.grpc.MethodDescriptor.<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Uninstall"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes.getDefaultInstance()))
              .setSchemaDescriptor(new BlobPluginServiceMethodDescriptorSupplier("Uninstall"))
              .build();
        }
      }
    }
    return getUninstallMethod;
  }

  /**
   * Also filled at class initialisation through its getter, like the other two constants.
   */
  @java.lang.Deprecated
  public static final io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> METHOD_LIST_PLUGIN_NAMES = getListPluginNamesMethod();

  private static volatile io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> getListPluginNamesMethod;

  /**
   * Same locking pattern; this is the only call whose response type, ListPluginNamesRes, is not
   * shared with another call.
   */
  public static io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq,
      com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> getListPluginNamesMethod() {
    io.grpc.MethodDescriptor<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> getListPluginNamesMethod;
    if ((getListPluginNamesMethod = BlobPluginServiceGrpc.getListPluginNamesMethod) == null) {
      synchronized (BlobPluginServiceGrpc.class) {
        if ((getListPluginNamesMethod = BlobPluginServiceGrpc.getListPluginNamesMethod) == null) {
          // The name "ListPluginNames" must match the proto in both the full name and the
          // supplier, or schema lookups return nothing.
          BlobPluginServiceGrpc.getListPluginNamesMethod = getListPluginNamesMethod =
              io.grpc.MethodDescriptor.<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq, com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ListPluginNames"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes.getDefaultInstance()))
              .setSchemaDescriptor(new BlobPluginServiceMethodDescriptorSupplier("ListPluginNames"))
              .build();
        }
      }
    }
    return getListPluginNamesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static BlobPluginServiceStub newStub(io.grpc.Channel channel) {
    // The stub only wraps the channel with default CallOptions; nothing goes over the wire until a
    // method is invoked.
    return new BlobPluginServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static BlobPluginServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Each blocking call holds the calling thread until the server answers or the call fails.
    return new BlobPluginServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static BlobPluginServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Unary calls only; each returns a future that completes with the response or fails with the
    // call's status.
    return new BlobPluginServiceFutureStub(channel);
  }

  /**
   * Every default method answers UNIMPLEMENTED, so a subclass serves only the calls it overrides,
   * and the rest fail on the client with that status.
   */
  public static abstract class BlobPluginServiceImplBase implements io.grpc.BindableService {

    public void installOrUpdate(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> responseObserver) {
      // Closes the call with status UNIMPLEMENTED, naming the full method in the description.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallOrUpdateMethod(), responseObserver);
    }

    public void uninstall(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUninstallMethod(), responseObserver);
    }

    public void listPluginNames(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListPluginNamesMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing; each descriptor is paired with a handler
     * carrying the matching METHODID, and those ids must line up with the switch in
     * MethodHandlers.invoke.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getInstallOrUpdateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq,
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>(
                  this, METHODID_INSTALL_OR_UPDATE)))
          .addMethod(
            getUninstallMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq,
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>(
                  this, METHODID_UNINSTALL)))
          .addMethod(
            getListPluginNamesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq,
                com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes>(
                  this, METHODID_LIST_PLUGIN_NAMES)))
          .build();
    }
  }

  /**
   * Callback-style client: each method returns at once and reports through the given observer.
   */
  public static final class BlobPluginServiceStub extends io.grpc.stub.AbstractStub<BlobPluginServiceStub> {
    private BlobPluginServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private BlobPluginServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by AbstractStub's with-style methods, such as deadlines, to return a copy with new
     * CallOptions while the original stays unchanged.
     */
    @java.lang.Override
    protected BlobPluginServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BlobPluginServiceStub(channel, callOptions);
    }

    /**
     * The response arrives on responseObserver as onNext then onCompleted, or as onError with the
     * failing status.
     */
    public void installOrUpdate(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallOrUpdateMethod(), getCallOptions()), request, responseObserver);
    }

    public void uninstall(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUninstallMethod(), getCallOptions()), request, responseObserver);
    }

    public void listPluginNames(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq request,
        io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListPluginNamesMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Synchronous client; a non-OK status surfaces as a thrown StatusRuntimeException rather than a
   * return value.
   */
  public static final class BlobPluginServiceBlockingStub extends io.grpc.stub.AbstractStub<BlobPluginServiceBlockingStub> {
    private BlobPluginServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private BlobPluginServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected BlobPluginServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BlobPluginServiceBlockingStub(channel, callOptions);
    }

    /**
     * Returns the single response message once the call completes.
     */
    public com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes installOrUpdate(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallOrUpdateMethod(), getCallOptions(), request);
    }

    public com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes uninstall(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallMethod(), getCallOptions(), request);
    }

    public com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes listPluginNames(com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListPluginNamesMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style client for callers that combine or chain results without blocking a thread per
   * call.
   */
  public static final class BlobPluginServiceFutureStub extends io.grpc.stub.AbstractStub<BlobPluginServiceFutureStub> {
    private BlobPluginServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private BlobPluginServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected BlobPluginServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BlobPluginServiceFutureStub(channel, callOptions);
    }

    /**
     * Cancelling the returned future cancels the underlying call; a non-OK status fails the
     * future.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> installOrUpdate(
        com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallOrUpdateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes> uninstall(
        com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUninstallMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes> listPluginNames(
        com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListPluginNamesMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch keys for MethodHandlers; they must stay distinct and match the switch cases in
   * invoke.
   */
  private static final int METHODID_INSTALL_OR_UPDATE = 0;
  private static final int METHODID_UNINSTALL = 1;
  private static final int METHODID_LIST_PLUGIN_NAMES = 2;

  /**
   * One adapter class serves every call by switching on methodId; it implements all four handler
   * shapes, though only the unary path is bound here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final BlobPluginServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(BlobPluginServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Casts are unchecked because the generic types come from the descriptor bound with the same
     * id in bindService; a mismatched id would fail here with ClassCastException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_INSTALL_OR_UPDATE:
          serviceImpl.installOrUpdate((com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.InstallOrUpdateReq) request,
              (io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>) responseObserver);
          break;
        case METHODID_UNINSTALL:
          serviceImpl.uninstall((com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.UninstallReq) request,
              (io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.BlobPluginRes>) responseObserver);
          break;
        case METHODID_LIST_PLUGIN_NAMES:
          serviceImpl.listPluginNames((com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesReq) request,
              (io.grpc.stub.StreamObserver<com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.ListPluginNamesRes>) responseObserver);
          break;
        default:
          // Reached only for an id not bound in bindService.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; no call here is streaming, so every id ends in the AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Gives reflection-style tooling access to the proto schema of the service and, through the
   * subclass, of each method.
   */
  private static abstract class BlobPluginServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    BlobPluginServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.ixsadex.fusion.service.proto.blob.plugin.BlobPluginProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looked up by the proto's simple service name, which differs from the package-qualified
      // SERVICE_NAME.
      return getFileDescriptor().findServiceByName("BlobPluginService");
    }
  }

  /**
   * Schema supplier for the service as a whole, attached to the ServiceDescriptor.
   */
  private static final class BlobPluginServiceFileDescriptorSupplier
      extends BlobPluginServiceBaseDescriptorSupplier {
    BlobPluginServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-call schema supplier, attached to each MethodDescriptor.
   */
  private static final class BlobPluginServiceMethodDescriptorSupplier
      extends BlobPluginServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    BlobPluginServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves on each call through the file descriptor, using the name given at construction.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor, published with the same volatile double-checked
   * pattern as the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds on first use from the three cached method descriptors, so every caller, bindService
   * included, sees one shared instance.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (BlobPluginServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Holds the class lock while it calls the method getters, which take the same lock; Java
          // locks are re-entrant, so this cannot deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new BlobPluginServiceFileDescriptorSupplier())
              .addMethod(getInstallOrUpdateMethod())
              .addMethod(getUninstallMethod())
              .addMethod(getListPluginNamesMethod())
              .build();
        }
      }
    }
    return result;
  }
}
