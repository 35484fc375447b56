/*
 * Defines client and server plumbing for a gRPC service with four unary methods, all named under
 * SERVICE_NAME. Each method has a descriptor that is built on first use and then cached; it fixes
 * the method's full name and its protobuf marshallers. The three stub classes send calls over a
 * Channel using those descriptors. ServiceRegistryImplBase.bindService maps the same descriptors
 * to MethodHandlers, which route each incoming request by an integer id to the matching
 * overridable method. getServiceDescriptor gathers all four descriptors under one class-level lock
 * that every lazy cache shares.
 */
package com.ixsadex.fusion.service.proto.registry;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * Client stubs and a server base for the ixsadex.registry.ServiceRegistry gRPC service; all
 * four calls are unary, and Register, Ping and Unregister both take and return a
 * ServiceDescriptor.
 */
public final class ServiceRegistryGrpc {

  /**
   * Only static members and nested types are used, so the constructor is private and the class is
   * never instantiated.
   */
  private ServiceRegistryGrpc() {}

  /**
   * Prefix for every full method name that generateFullMethodName builds, in the form
   * service/method; for example, Register becomes ixsadex.registry.ServiceRegistry/Register.
   * Client and server must agree on this string exactly.
   */
  public static final String SERVICE_NAME = "ixsadex.registry.ServiceRegistry";

  // Static method descriptors that strictly reflect the proto.
  @Deprecated // Use {@link #getRegisterMethod()} instead. 
  public static final io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> METHOD_REGISTER = getRegisterMethod();

  /**
   * Cache for the Register descriptor, written once under the class lock. It must keep no
   * initializer: METHOD_REGISTER above is set during class initialization by calling the getter,
   * and an explicit = null here would run afterwards. That would wipe the cached value, so a
   * second, distinct descriptor would be built later.
   */
  private static volatile io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getRegisterMethod;

  public static io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getRegisterMethod() {
    io.grpc.MethodDescriptor<ServiceDescriptor, ServiceDescriptor> getRegisterMethod;
    // Double-checked locking. The volatile read outside the lock keeps the common path lock-free,
    // and the re-read inside the lock stops two threads that both saw null from each building a
    // descriptor. The local copy holds the value that was checked, and that value is the one
    // returned.
    if ((getRegisterMethod = ServiceRegistryGrpc.getRegisterMethod) == null) {
      synchronized (ServiceRegistryGrpc.class) {
        if ((getRegisterMethod = ServiceRegistryGrpc.getRegisterMethod) == null) {
          // Builds a unary descriptor whose request and response are both read and written by
          // protobuf marshallers based on the default message instance. Calls are marked for local
          // tracing sampling, and the schema supplier links the descriptor to the proto method of
          // the same name.
          ServiceRegistryGrpc.getRegisterMethod = getRegisterMethod = 
              io.grpc.MethodDescriptor.<ServiceDescriptor, ServiceDescriptor>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "Register"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
                  .setSchemaDescriptor(new ServiceRegistryMethodDescriptorSupplier("Register"))
                  .build();
          }
        }
     }
     return getRegisterMethod;
  }
  @Deprecated // Use {@link #getPingMethod()} instead. 
  public static final io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> METHOD_PING = getPingMethod();

  /**
   * Same lazy, lock-guarded cache as for Register; it must also stay without an initializer,
   * because METHOD_PING fills it during class initialization.
   */
  private static volatile io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getPingMethod;

  public static io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getPingMethod() {
    io.grpc.MethodDescriptor<ServiceDescriptor, ServiceDescriptor> getPingMethod;
    if ((getPingMethod = ServiceRegistryGrpc.getPingMethod) == null) {
      synchronized (ServiceRegistryGrpc.class) {
        if ((getPingMethod = ServiceRegistryGrpc.getPingMethod) == null) {
          ServiceRegistryGrpc.getPingMethod = getPingMethod = 
              io.grpc.MethodDescriptor.<ServiceDescriptor, ServiceDescriptor>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "Ping"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
                  .setSchemaDescriptor(new ServiceRegistryMethodDescriptorSupplier("Ping"))
                  .build();
          }
        }
     }
     return getPingMethod;
  }
  @Deprecated // Use {@link #getUnregisterMethod()} instead. 
  public static final io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> METHOD_UNREGISTER = getUnregisterMethod();

  /**
   * Same lazy, lock-guarded cache as for Register; it must also stay without an initializer,
   * because METHOD_UNREGISTER fills it during class initialization.
   */
  private static volatile io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getUnregisterMethod;

  public static io.grpc.MethodDescriptor<ServiceDescriptor,
      ServiceDescriptor> getUnregisterMethod() {
    io.grpc.MethodDescriptor<ServiceDescriptor, ServiceDescriptor> getUnregisterMethod;
    if ((getUnregisterMethod = ServiceRegistryGrpc.getUnregisterMethod) == null) {
      synchronized (ServiceRegistryGrpc.class) {
        if ((getUnregisterMethod = ServiceRegistryGrpc.getUnregisterMethod) == null) {
          ServiceRegistryGrpc.getUnregisterMethod = getUnregisterMethod = 
              io.grpc.MethodDescriptor.<ServiceDescriptor, ServiceDescriptor>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "Unregister"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceDescriptor.getDefaultInstance()))
                  .setSchemaDescriptor(new ServiceRegistryMethodDescriptorSupplier("Unregister"))
                  .build();
          }
        }
     }
     return getUnregisterMethod;
  }
  @Deprecated // Use {@link #getQueryMethod()} instead. 
  public static final io.grpc.MethodDescriptor<ServiceQueryRequest,
      ServiceQueryResponse> METHOD_QUERY = getQueryMethod();

  /**
   * Same lazy, lock-guarded cache; this is the only method whose request and response types
   * differ.
   */
  private static volatile io.grpc.MethodDescriptor<ServiceQueryRequest,
      ServiceQueryResponse> getQueryMethod;

  public static io.grpc.MethodDescriptor<ServiceQueryRequest,
      ServiceQueryResponse> getQueryMethod() {
    io.grpc.MethodDescriptor<ServiceQueryRequest, ServiceQueryResponse> getQueryMethod;
    if ((getQueryMethod = ServiceRegistryGrpc.getQueryMethod) == null) {
      synchronized (ServiceRegistryGrpc.class) {
        if ((getQueryMethod = ServiceRegistryGrpc.getQueryMethod) == null) {
          // Unlike the other three descriptors, this one uses two separate marshallers:
          // ServiceQueryRequest for incoming bytes and ServiceQueryResponse for the reply.
          ServiceRegistryGrpc.getQueryMethod = getQueryMethod = 
              io.grpc.MethodDescriptor.<ServiceQueryRequest, ServiceQueryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  SERVICE_NAME, "Query"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceQueryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ServiceQueryResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new ServiceRegistryMethodDescriptorSupplier("Query"))
                  .build();
          }
        }
     }
     return getQueryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ServiceRegistryStub newStub(io.grpc.Channel channel) {
    // Each call wraps the given channel in a fresh stub with default CallOptions. The stub only
    // holds the channel; it neither creates nor shuts it down.
    return new ServiceRegistryStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ServiceRegistryBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new ServiceRegistryBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static ServiceRegistryFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new ServiceRegistryFutureStub(channel);
  }

  /**
   * Server-side base class. Subclasses override only the methods they serve, and any method left
   * as is answers the caller with an UNIMPLEMENTED status instead of leaving the call hanging.
   */
  public static abstract class ServiceRegistryImplBase implements io.grpc.BindableService {

    public void register(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      // Replying through the observer with the Register descriptor lets gRPC report which method
      // is missing.
      asyncUnimplementedUnaryCall(getRegisterMethod(), responseObserver);
    }

    public void ping(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      asyncUnimplementedUnaryCall(getPingMethod(), responseObserver);
    }

    public void unregister(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      asyncUnimplementedUnaryCall(getUnregisterMethod(), responseObserver);
    }

    public void query(ServiceQueryRequest request,
        io.grpc.stub.StreamObserver<ServiceQueryResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getQueryMethod(), responseObserver);
    }

    /**
     * Because this method is final, subclasses cannot change the wiring. Each descriptor is paired
     * with a MethodHandlers that carries the id of the same method, and asyncUnaryCall adapts that
     * pair into a server call handler. Adding a method means adding a descriptor, an id, a switch
     * case, an addMethod entry here and an entry in getServiceDescriptor, all kept in step.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRegisterMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ServiceDescriptor,
                ServiceDescriptor>(
                  this, METHODID_REGISTER)))
          .addMethod(
            getPingMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ServiceDescriptor,
                ServiceDescriptor>(
                  this, METHODID_PING)))
          .addMethod(
            getUnregisterMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ServiceDescriptor,
                ServiceDescriptor>(
                  this, METHODID_UNREGISTER)))
          .addMethod(
            getQueryMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ServiceQueryRequest,
                ServiceQueryResponse>(
                  this, METHODID_QUERY)))
          .build();
    }
  }

  /**
   * Asynchronous client. Each method returns at once and later delivers the single response, or
   * the error, to the supplied StreamObserver.
   */
  public static final class ServiceRegistryStub extends io.grpc.stub.AbstractStub<ServiceRegistryStub> {
    private ServiceRegistryStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ServiceRegistryStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when options change, for example through withDeadlineAfter. The copy
     * keeps this stub type and the same channel, with the new CallOptions.
     */
    @java.lang.Override
    protected ServiceRegistryStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ServiceRegistryStub(channel, callOptions);
    }

    public void register(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      // A new ClientCall is created on each invocation, using whatever CallOptions this stub
      // instance holds.
      asyncUnaryCall(
          getChannel().newCall(getRegisterMethod(), getCallOptions()), request, responseObserver);
    }

    public void ping(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request, responseObserver);
    }

    public void unregister(ServiceDescriptor request,
        io.grpc.stub.StreamObserver<ServiceDescriptor> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getUnregisterMethod(), getCallOptions()), request, responseObserver);
    }

    public void query(ServiceQueryRequest request,
        io.grpc.stub.StreamObserver<ServiceQueryResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getQueryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client. Each method waits on the calling thread until the server answers, and a
   * failed call is thrown as a StatusRuntimeException rather than returned.
   */
  public static final class ServiceRegistryBlockingStub extends io.grpc.stub.AbstractStub<ServiceRegistryBlockingStub> {
    private ServiceRegistryBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ServiceRegistryBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ServiceRegistryBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // Keeps option-changing copies, such as those with a deadline, blocking stubs over the same
      // channel.
      return new ServiceRegistryBlockingStub(channel, callOptions);
    }

    public ServiceDescriptor register(ServiceDescriptor request) {
      return blockingUnaryCall(
          getChannel(), getRegisterMethod(), getCallOptions(), request);
    }

    public ServiceDescriptor ping(ServiceDescriptor request) {
      return blockingUnaryCall(
          getChannel(), getPingMethod(), getCallOptions(), request);
    }

    public ServiceDescriptor unregister(ServiceDescriptor request) {
      return blockingUnaryCall(
          getChannel(), getUnregisterMethod(), getCallOptions(), request);
    }

    public ServiceQueryResponse query(ServiceQueryRequest request) {
      return blockingUnaryCall(
          getChannel(), getQueryMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client. Each method starts the call and returns a ListenableFuture that completes with
   * the response or fails with the call's status.
   */
  public static final class ServiceRegistryFutureStub extends io.grpc.stub.AbstractStub<ServiceRegistryFutureStub> {
    private ServiceRegistryFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private ServiceRegistryFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ServiceRegistryFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // Keeps option-changing copies as future stubs over the same channel.
      return new ServiceRegistryFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<ServiceDescriptor> register(
        ServiceDescriptor request) {
      return futureUnaryCall(
          getChannel().newCall(getRegisterMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ServiceDescriptor> ping(
        ServiceDescriptor request) {
      return futureUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ServiceDescriptor> unregister(
        ServiceDescriptor request) {
      return futureUnaryCall(
          getChannel().newCall(getUnregisterMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ServiceQueryResponse> query(
        ServiceQueryRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getQueryMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids shared by bindService and the invoke switch. They must stay distinct; for
   * example, id 3 reaches query, and reusing 3 would route two methods to one case.
   */
  private static final int METHODID_REGISTER = 0;
  private static final int METHODID_PING = 1;
  private static final int METHODID_UNREGISTER = 2;
  private static final int METHODID_QUERY = 3;

  /**
   * Adapts gRPC's server call interfaces back to the service object. bindService creates one
   * instance per method, and methodId selects which service method it calls.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final ServiceRegistryImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ServiceRegistryImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs each id with the descriptor of matching
      // types; for example, METHODID_QUERY is paired only with the Query descriptor. No other id
      // is created by bindService, so the default case throws AssertionError.
      switch (methodId) {
        case METHODID_REGISTER:
          serviceImpl.register((ServiceDescriptor) request,
              (io.grpc.stub.StreamObserver<ServiceDescriptor>) responseObserver);
          break;
        case METHODID_PING:
          serviceImpl.ping((ServiceDescriptor) request,
              (io.grpc.stub.StreamObserver<ServiceDescriptor>) responseObserver);
          break;
        case METHODID_UNREGISTER:
          serviceImpl.unregister((ServiceDescriptor) request,
              (io.grpc.stub.StreamObserver<ServiceDescriptor>) responseObserver);
          break;
        case METHODID_QUERY:
          serviceImpl.query((ServiceQueryRequest) request,
              (io.grpc.stub.StreamObserver<ServiceQueryResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The streaming form has no cases. All four methods are unary and bound with asyncUnaryCall,
      // so bindService never routes a call here.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Gives tools that inspect services access to the protobuf schema: the file descriptor from
   * RegistryProto and, within it, the service found by its proto name.
   */
  private static abstract class ServiceRegistryBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    ServiceRegistryBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return RegistryProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("ServiceRegistry");
    }
  }

  /**
   * Attached to the whole-service descriptor, where only the file and service levels are needed.
   */
  private static final class ServiceRegistryFileDescriptorSupplier
      extends ServiceRegistryBaseDescriptorSupplier {
    ServiceRegistryFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor. It finds the proto method by the same string passed to
   * generateFullMethodName, so the two must match.
   */
  private static final class ServiceRegistryMethodDescriptorSupplier
      extends ServiceRegistryBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    ServiceRegistryMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup runs on each call rather than being cached here.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Service description built on first use and guarded by the same class lock as the method
   * descriptor caches.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The getters called inside this block take the same class lock again, which is allowed
      // because Java monitors are reentrant.
      synchronized (ServiceRegistryGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists all four methods under SERVICE_NAME. bindService builds its definition from this
          // description, and gRPC's builder checks that the bound methods match the listed ones,
          // so a new method must be added here as well.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ServiceRegistryFileDescriptorSupplier())
              .addMethod(getRegisterMethod())
              .addMethod(getPingMethod())
              .addMethod(getUnregisterMethod())
              .addMethod(getQueryMethod())
              .build();
        }
      }
    }
    return result;
  }
}
