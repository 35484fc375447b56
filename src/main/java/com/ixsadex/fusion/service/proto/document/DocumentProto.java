package com.ixsadex.fusion.service.proto.document;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class DocumentProto
{
  static final Descriptors.Descriptor internal_static_ixsadex_document_DataStreamRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_DataStreamRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_MetadataEntry_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_MetadataEntry_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_DataStreamRequest_ChunkPayload_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_DataStreamRequest_ChunkPayload_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_DataStreamReply_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_DataStreamReply_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_MetadataEntry_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_MetadataEntry_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_FieldsEntry_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_FieldsEntry_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_Field_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_Field_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_Field_Annotation_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_Field_Annotation_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_Document_Field_MetadataEntry_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_Document_Field_MetadataEntry_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ixsadex_document_ScalarValue_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_ixsadex_document_ScalarValue_fieldAccessorTable;
  private static Descriptors.FileDescriptor descriptor;
  
  private DocumentProto() {}
  
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}
  
  public static void registerAllExtensions(ExtensionRegistry registry)
  {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }
  
  public static Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  static
  {
    // Serialized file descriptor of ixsadex/document.proto
    String[] descriptorData = { "\n\u0019lucidworks/document.proto\u0012\u0013lucidworks.document\"\u00ae\u0003\n\u0011DataStreamRequest\u0012J\n\bmetadata\u0018\u0001 \u0001(\u000b26.lucidworks.document.DataStreamRequest.MetadataPayloadH\0\u0012C\n\u0004data\u0018\u0002 \u0001(\u000b23.lucidworks.document.DataStreamRequest.ChunkPayloadH\0\u001a\u00ac\u0001\n\u000fMetadataPayload\u0012\u0010\n\bstreamId\u0018\u0001 \u0001(\r\u0012V\n\bmetadata\u0018\u0002 \u0003(\u000b2D.lucidworks.document.DataStreamRequest.MetadataPayload.MetadataEntry\u001a/\n\rMetadataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\u001aN\n\fChunkPayload\u0012\u0010\n\bstreamId\u0018\u0001 \u0001(\r\u0012\u000e\n\u0006length\u0018\u0002 \u0001(\r\u0012\r\n\u0005chunk\u0018\u0003 \u0001(\f\u0012\r\n\u0005crc32\u0018\u0004 \u0001(\u0005B\t\n\u0007payload\"f\n\u000fDataStreamReply\u0012\u0010\n\bstreamId\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u00120\n\tdocuments\u0018\u0003 \u0003(\u000b2\u001d.lucidworks.document.Document\"\u00a7\u0006\n\bDocument\u0012\r\n\u0005docId\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007comment\u0018\u0002 \u0001(\t\u0012=\n\bmetadata\u0018\u0003 \u0003(\u000b2+.lucidworks.document.Document.MetadataEntry\u00129\n\u0006fields\u0018\u0004 \u0003(\u000b2).lucidworks.document.Document.FieldsEntry\u001aQ\n\rMetadataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012/\n\u0005value\u0018\u0002 \u0001(\u000b2 .lucidworks.document.ScalarValue:\u00028\u0001\u001aR\n\u000bFieldsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u00122\n\u0005value\u0018\u0002 \u0001(\u000b2#.lucidworks.document.Document.Field:\u00028\u0001\u001a\u00d9\u0003\n\u0005Field\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012/\n\u0005value\u0018\u0002 \u0001(\u000b2 .lucidworks.document.ScalarValue\u00127\n\u0005hints\u0018\u0003 \u0003(\u000e2(.lucidworks.document.Document.Field.Hint\u0012C\n\u000bannotations\u0018\u0004 \u0003(\u000b2..lucidworks.document.Document.Field.Annotation\u0012C\n\bmetadata\u0018\u0005 \u0003(\u000b21.lucidworks.document.Document.Field.MetadataEntry\u001a6\n\nAnnotation\u0012\r\n\u0005start\u0018\u0001 \u0001(\r\u0012\u000b\n\u0003end\u0018\u0002 \u0001(\r\u0012\f\n\u0004type\u0018\u0003 \u0001(\t\u001a/\n\rMetadataEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"f\n\u0004Hint\u0012\u0016\n\u0012FIELD_MULTI_VALUED\u0010\0\u0012\u0017\n\u0013FIELD_SINGLE_VALUED\u0010\u0001\u0012\r\n\tTYPE_TEXT\u0010\u0002\u0012\u000f\n\u000bTYPE_STRING\u0010\u0003\u0012\r\n\tTYPE_DATE\u0010\u0004\"\u00b4\u0001\n\u000bScalarValue\u0012\u0016\n\fdouble_value\u0018\u0001 \u0001(\u0001H\0\u0012\u0015\n\u000bfloat_value\u0018\u0002 \u0001(\u0002H\0\u0012\u0013\n\tint_value\u0018\u0003 \u0001(\u0005H\0\u0012\u0014\n\nlong_value\u0018\u0004 \u0001(\u0003H\0\u0012\u0014\n\nbool_value\u0018\u0005 \u0001(\bH\0\u0012\u0016\n\fstring_value\u0018\u0006 \u0001(\tH\0\u0012\u0014\n\nbyte_value\u0018\u0007 \u0001(\fH\0B\u0007\n\u0005value2h\n\bUploader\u0012\\\n\bDoUpload\u0012&.lucidworks.document.DataStreamRequest\u001a$.lucidworks.document.DataStreamReply\"\0(\u0001B?\n,com.lucidworks.fusion.service.proto.documentB\rDocumentProtoP\u0001b\u0006proto3" };
    
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
    {
      public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
      {
        DocumentProto.descriptor = root;
        return null;
      }
    };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    
    internal_static_ixsadex_document_DataStreamRequest_descriptor = getDescriptor().getMessageTypes().get(0);
    internal_static_ixsadex_document_DataStreamRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_DataStreamRequest_descriptor, new String[] { "Metadata", "Data", "Payload" });
    
    internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_descriptor = internal_static_ixsadex_document_DataStreamRequest_descriptor.getNestedTypes().get(0);
    internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_descriptor, new String[] { "StreamId", "Metadata" });
    
    internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_MetadataEntry_descriptor = internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_descriptor.getNestedTypes().get(0);
    internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_MetadataEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_DataStreamRequest_MetadataPayload_MetadataEntry_descriptor, new String[] { "Key", "Value" });
    
    internal_static_ixsadex_document_DataStreamRequest_ChunkPayload_descriptor = internal_static_ixsadex_document_DataStreamRequest_descriptor.getNestedTypes().get(1);
    internal_static_ixsadex_document_DataStreamRequest_ChunkPayload_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_DataStreamRequest_ChunkPayload_descriptor, new String[] { "StreamId", "Length", "Chunk", "Crc32" });
    
    internal_static_ixsadex_document_DataStreamReply_descriptor = getDescriptor().getMessageTypes().get(1);
    internal_static_ixsadex_document_DataStreamReply_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_DataStreamReply_descriptor, new String[] { "StreamId", "Message", "Documents" });
    
    internal_static_ixsadex_document_Document_descriptor = getDescriptor().getMessageTypes().get(2);
    internal_static_ixsadex_document_Document_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_descriptor, new String[] { "DocId", "Comment", "Metadata", "Fields" });
    
    internal_static_ixsadex_document_Document_MetadataEntry_descriptor = internal_static_ixsadex_document_Document_descriptor.getNestedTypes().get(0);
    internal_static_ixsadex_document_Document_MetadataEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_MetadataEntry_descriptor, new String[] { "Key", "Value" });
    
    internal_static_ixsadex_document_Document_FieldsEntry_descriptor = internal_static_ixsadex_document_Document_descriptor.getNestedTypes().get(1);
    internal_static_ixsadex_document_Document_FieldsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_FieldsEntry_descriptor, new String[] { "Key", "Value" });
    
    internal_static_ixsadex_document_Document_Field_descriptor = internal_static_ixsadex_document_Document_descriptor.getNestedTypes().get(2);
    internal_static_ixsadex_document_Document_Field_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_Field_descriptor, new String[] { "Key", "Value", "Hints", "Annotations", "Metadata" });
    
    internal_static_ixsadex_document_Document_Field_Annotation_descriptor = internal_static_ixsadex_document_Document_Field_descriptor.getNestedTypes().get(0);
    internal_static_ixsadex_document_Document_Field_Annotation_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_Field_Annotation_descriptor, new String[] { "Start", "End", "Type" });
    
    internal_static_ixsadex_document_Document_Field_MetadataEntry_descriptor = internal_static_ixsadex_document_Document_Field_descriptor.getNestedTypes().get(1);
    internal_static_ixsadex_document_Document_Field_MetadataEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_Document_Field_MetadataEntry_descriptor, new String[] { "Key", "Value" });
    
    internal_static_ixsadex_document_ScalarValue_descriptor = getDescriptor().getMessageTypes().get(3);
    internal_static_ixsadex_document_ScalarValue_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ixsadex_document_ScalarValue_descriptor, new String[] { "DoubleValue", "FloatValue", "IntValue", "LongValue", "BoolValue", "StringValue", "ByteValue", "Value" });
  }
}
