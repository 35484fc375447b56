package com.ixsadex.fusion.service.proto.registry;

public final class RegistryProto
{
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor;

  static final com.google.protobuf.GeneratedMessageV3
      .FieldAccessorTable internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_fieldAccessorTable;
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
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static
  {
    // Serialized descriptor of ixsadex/service-registry-service.proto
    String[] descriptorData = {"\n)ixsadex/service-registry-service.proto\u0012\u0013l"
                               + "ucidworks.registry\"«\u0003\n\u0011ServiceDescriptor\u0012\n\n\u0002id\u0018"
                               + "\u0001 \u0001(\t\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012E\n\u0007ad"
                               + "dress\u0018\u0003 \u0001(\u000b24.lucidworks.registry.ServiceDesc"
                               + "riptor.ServerAddress\u0012J\n\nattributes\u0018\u0004 \u0003"
                               + "(\u000b26.ixsadex.registry.ServiceDescriptor.Attributes"
                               + "Entry\u0012B\n\u0006health\u0018\u0005 \u0003(\u000b22.lucidworks.registr"
                               + "y.ServiceDescriptor.HealthEntry\u0012\u0013\n\u000bstatefu"
                               + "lIds\u0018\u0006 \u0003(\t\u001a1\n\u000fAttributesEntry\u0012\u000b\n\u0003key\u0018\u0001"
                               + " \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\u001a-\n\u000bH"
                               + "ealthEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001("
                               + "\u0005:\u00028\u0001\u001a.\n\rServerAddress\u0012\u000f\n\u0007address\u0018\u0001"
                               + " \u0001(\t\u0012\f\n\u0004port\u0018\u0002 \u0001(\r\"³\u0001\n\u0013ServiceQ"
                               + "ueryRequest\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\n\n\u0002id\u0018\u0002 "
                               + "\u0001(\t\u0012N\n\u000bconstraints\u0018\u0003 \u0003(\u000b29.luci"
                               + "dworks.registry.ServiceQueryRequest.ConstraintsE"
                               + "ntry\u001a2\n\u0010ConstraintsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012"
                               + "\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u0097\u0001\n\nConstrain"
                               + "t\u0012.\n\u0002op\u0018\u0001 \u0001(\u000e2\".lucidworks.registry."
                               + "Constraint.Op\u0012\u000b\n\u0003key\u0018\u0002 \u0001(\t\u0012\r\n\u0005value"
                               + "\u0018\u0003 \u0001(\t\"=\n\u0002Op\u0012\n\n\u0006EQUALS\u0010\u0000\u0012\r\n\tLESS_TH"
                               + "AN\u0010\u0001\u0012\u0010\n\fGREATER_THAN\u0010\u0002\u0012\n\n\u0006ONE_OF\u0010\u0003\"O\n"
                               + "\u0014ServiceQueryResponse\u00127\n\u0007matches\u0018\u0001 \u0003"
                               + "(\u000b2&.ixsadex.registry.ServiceDescriptor2"
                               + "\u0089\u0003\n\u000fServiceRegistry\u0012\\\n\bRegister\u0012&.luc"
                               + "idworks.registry.ServiceDescriptor\u001a&.lu"
                               + "cidworks.registry.ServiceDescriptor\"\u0000\u0012"
                               + "X\n\u0004Ping\u0012&.ixsadex.registry.ServiceDe"
                               + "scriptor\u001a&.ixsadex.registry.ServiceDesc"
                               + "riptor\"\u0000\u0012^\n\nUnregister\u0012&.lucidworks.r"
                               + "egistry.ServiceDescriptor\u001a&.ixsadex."
                               + "registry.ServiceDescriptor\"\u0000\u0012^\n\u0005Query"
                               + "\u0012(.ixsadex.registry.ServiceQueryReque"
                               + "st\u001a).ixsadex.registry.ServiceQueryRespo"
                               + "nse\"\u0000B?\n,com.ixsadex.fusion.service.pro"
                               + "to.registryB\rRegistryProtoP\u0001b\u0006proto3"};
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner()
        {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root)
          {
            descriptor = root;
            return null;
          }
        };

    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                   descriptorData,
                   new com.google.protobuf.Descriptors.FileDescriptor[] { }, assigner);
    internal_static_ixsadex_registry_ServiceDescriptor_descriptor =
                                      getDescriptor().getMessageTypes().get(0);
    internal_static_ixsadex_registry_ServiceDescriptor_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceDescriptor_descriptor,
                    new String[] { "Id", "Name", "Address", "Attributes", "Health", "StatefulIds" });
    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(0);
    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_AttributesEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(1);
    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_HealthEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor =
                                      internal_static_ixsadex_registry_ServiceDescriptor_descriptor
                                                                            .getNestedTypes().get(2);
    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceDescriptor_ServerAddress_descriptor,
                                                    new String[] { "Address", "Port" });
    internal_static_ixsadex_registry_ServiceQueryRequest_descriptor =
                    getDescriptor().getMessageTypes().get(1);
    internal_static_ixsadex_registry_ServiceQueryRequest_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceQueryRequest_descriptor,
                    new String[] { "Name", "Id", "Constraints" });
    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_descriptor =
                          internal_static_ixsadex_registry_ServiceQueryRequest_descriptor
                                                                         .getNestedTypes().get(0);
    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_fieldAccessorTable =
                                            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                                                    internal_static_ixsadex_registry_ServiceQueryRequest_ConstraintsEntry_descriptor,
                                                    new String[] { "Key", "Value" });
    internal_static_ixsadex_registry_Constraint_descriptor =
                    getDescriptor().getMessageTypes().get(2);
    internal_static_ixsadex_registry_Constraint_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_Constraint_descriptor,
                    new String[] { "Op", "Key", "Value" });
    internal_static_ixsadex_registry_ServiceQueryResponse_descriptor =
                    getDescriptor().getMessageTypes().get(3);
    internal_static_ixsadex_registry_ServiceQueryResponse_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                    internal_static_ixsadex_registry_ServiceQueryResponse_descriptor,
                    new String[] { "Matches" });
  }

  private

  RegistryProto()
  {
  }

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry)
  {
  }

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry)
  {
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }
}
