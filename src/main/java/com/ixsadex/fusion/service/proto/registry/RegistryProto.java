/*
 * Builds the protobuf file descriptor for the registry schema once, when the class loads, from an
 * embedded serialized descriptor, and exposes it through getDescriptor. The static block parses
 * that data with no dependencies and captures the result through an assigner callback. It then
 * looks up each message type by its position in the file and pairs it with a FieldAccessorTable
 * that names its fields. The package-private descriptor and table fields are set exactly once and
 * are readable by other classes in this package; the file must be built before any lookup, because
 * getDescriptor returns null until then.
 */
package com.ixsadex.fusion.service.proto.registry;

/**
 * Final, with a private constructor, so it only holds static state and is never instantiated.
 */
public final class RegistryProto
{
  /**
   * Each Descriptor field is assigned once in the static block from a fixed position in the parsed
   * file; the FieldAccessorTable declared after it is built from that same descriptor.
   */
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_fieldAccessorTable;
  /**
   * Nested types of the first top-level message are taken by position: 0 for the attributes map
   * entry, 1 for the health map entry and 2 for the server address.
   */
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_fieldAccessorTable;
  /**
   * Second top-level message (index 1), which owns the constraints map entry as its only nested
   * type.
   */
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceQueryRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceQueryRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_Constraint_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_Constraint_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceQueryResponse_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceQueryResponse_fieldAccessorTable;
  /**
   * Stays null until the assigner callback runs inside internalBuildGeneratedFileFrom; it is
   * private, so callers reach it only through getDescriptor.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  /**
   * Runs once at class initialization; an exception thrown here surfaces as
   * ExceptionInInitializerError and leaves the class unusable.
   */
  static
  {
    // Serialized descriptor of ixsadex/service-registry-service.proto
    String[] descriptorData = {"\n&ixsadex/service-registry-service.proto"
                               + "\022\020ixsadex.registry\"\242\003\n\021ServiceDescriptor"
                               + "\022\n\n\002id\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022B\n\007address\030\003 "
                               + "\001(\01321.ixsadex.registry.ServiceDescriptor"
                               + ".ServerAddress\022G\n\nattributes\030\004 \003(\01323.ixs"
                               + "adex.registry.ServiceDescriptor.Attribut"
                               + "esEntry\022?\n\006health\030\005 \003(\0132/.ixsadex.regist"
                               + "ry.ServiceDescriptor.HealthEntry\022\023\n\013stat"
                               + "efulIds\030\006 \003(\t\0321\n\017AttributesEntry\022\013\n\003key\030"
                               + "\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\032-\n\013HealthEntry\022"
                               + "\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\005:\0028\001\032.\n\rServe"
                               + "rAddress\022\017\n\007address\030\001 \001(\t\022\014\n\004port\030\002 \001(\r\""
                               + "\260\001\n\023ServiceQueryRequest\022\014\n\004name\030\001 \001(\t\022\n\n"
                               + "\002id\030\002 \001(\t\022K\n\013constraints\030\003 \003(\01326.ixsadex"
                               + ".registry.ServiceQueryRequest.Constraint"
                               + "sEntry\0322\n\020ConstraintsEntry\022\013\n\003key\030\001 \001(\t\022"
                               + "\r\n\005value\030\002 \001(\t:\0028\001\"\224\001\n\nConstraint\022+\n\002op\030"
                               + "\001 \001(\0162\037.ixsadex.registry.Constraint.Op\022\013"
                               + "\n\003key\030\002 \001(\t\022\r\n\005value\030\003 \001(\t\"=\n\002Op\022\n\n\006EQUA"
                               + "LS\020\000\022\r\n\tLESS_THAN\020\001\022\020\n\014GREATER_THAN\020\002\022\n\n"
                               + "\006ONE_OF\020\003\"L\n\024ServiceQueryResponse\0224\n\007mat"
                               + "ches\030\001 \003(\0132#.ixsadex.registry.ServiceDes"
                               + "criptor2\361\002\n\017ServiceRegistry\022V\n\010Register\022"
                               + "#.ixsadex.registry.ServiceDescriptor\032#.i"
                               + "xsadex.registry.ServiceDescriptor\"\000\022R\n\004P"
                               + "ing\022#.ixsadex.registry.ServiceDescriptor"
                               + "\032#.ixsadex.registry.ServiceDescriptor\"\000\022"
                               + "X\n\nUnregister\022#.ixsadex.registry.Service"
                               + "Descriptor\032#.ixsadex.registry.ServiceDes"
                               + "criptor\"\000\022X\n\005Query\022%.ixsadex.registry.Se"
                               + "rviceQueryRequest\032&.ixsadex.registry.Ser"
                               + "viceQueryResponse\"\000B<\n)com.ixsadex.fusio"
                               + "n.service.proto.registryB\rRegistryProtoP"
                               + "\001b\006proto3"};
    // The library calls this back with the freshly built root, which is the only way the parsed
    // FileDescriptor reaches the static field.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner()
        {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root)
          {
            descriptor = root;
            // Returning null tells the builder that no extension registry is needed to reparse the
            // file.
            return null;
          }
        };

    // The empty array declares no imported files. This call must come first, because every lookup
    // below goes through getDescriptor and would hit a null descriptor otherwise.
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                   descriptorData,
                   new com.google.protobuf.Descriptors.FileDescriptor[] { }, assigner);
    // Index 0 of getMessageTypes is the first top-level message in declaration order; the indexes
    // 0 to 3 used below must follow the order of messages in the serialized data.
    internal_static_ixsadex_registry_ServiceDescriptor_descriptor =
                                      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case field names listed in field-number order, one per field of the
    // descriptor, so the table can resolve accessors such as getId and getStatefulIds by name; a
    // missing or misordered name breaks reflection on that field.
    internal_static_ixsadex_registry_ServiceDescriptor_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceDescriptor_descriptor,
                    new String[] { "Id", "Name", "Address", "Attributes", "Health", "StatefulIds" });
    // Map fields are represented as nested entry messages with a Key and a Value field, which is
    // why this table lists just those two names.
    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(0);
    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    // Same Key and Value layout as the attributes entry, at nested index 1.
    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(1);
    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    // Nested index 2 holds a message type rather than a map entry; its fields are Address and
    // Port.
    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(2);
    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor,
                                                    new String[] { "Address", "Port" });
    // Top-level index 1.
    internal_static_ixsadex_registry_ServiceQueryRequest_descriptor =
                    getDescriptor().getMessageTypes().get(1);
    internal_static_ixsadex_registry_ServiceQueryRequest_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceQueryRequest_descriptor,
                    new String[] { "Name", "Id", "Constraints" });
    // Only nested type of the query request, hence index 0.
    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_descriptor =
                          internal_static_ixsadex_registry_ServiceQueryRequest_descriptor
                                                                         .getNestedTypes().get(0);
    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    // Top-level index 2; Op is an enum-typed field resolved through this same descriptor.
    internal_static_ixsadex_registry_Constraint_descriptor =
                    getDescriptor().getMessageTypes().get(2);
    internal_static_ixsadex_registry_Constraint_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_Constraint_descriptor,
                    new String[] { "Op", "Key", "Value" });
    // Top-level index 3, with a single repeated field named Matches.
    internal_static_ixsadex_registry_ServiceQueryResponse_descriptor =
                    getDescriptor().getMessageTypes().get(3);
    internal_static_ixsadex_registry_ServiceQueryResponse_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceQueryResponse_descriptor,
                    new String[] { "Matches" });
  }

  /**
   * Private so that no instance can be created.
   */
  private RegistryProto()
  {
  }

  /**
   * Left empty because the schema declares no extensions, so there is nothing to add to the
   * registry.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry)
  {
  }

  /**
   * ExtensionRegistry extends ExtensionRegistryLite, so the cast routes both overloads to the same
   * empty registration.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry)
  {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Calling this static method first triggers class initialization, so outside callers get the
   * built descriptor; inside the static block it is used only after the build call.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }
}
