/*
 * Rebuilds a plugin Subject from its protobuf form: the realm's type, name and principal are
 * copied and its data map goes through PropertyMapConverter, then Subject.createSubjectFromRealm
 * pairs that realm with the user id.
 */
package com.ixsadex.fusion.service.client.connectors;

import com.ixsadex.fusion.connector.plugin.api.security.Subject;
import com.ixsadex.fusion.connector.plugin.api.security.SubjectRealm;
import com.ixsadex.fusion.service.proto.connector.ConnApiProto;

import java.util.Map;

public class SecurityFilterConverter {

  public static Subject fromGrpcSubject(ConnApiProto.Subject grpcSubject) {
    SubjectRealm subjectRealm = fromGrpcSubjectRealm(grpcSubject.getRealm());
    return Subject.createSubjectFromRealm(grpcSubject.getUserId(), subjectRealm);
  }

  private static SubjectRealm fromGrpcSubjectRealm(ConnApiProto.Realm grpcRealm) {
    Map<String, Object> data = PropertyMapConverter.convert(grpcRealm.getData());

    return new SubjectRealm(
        grpcRealm.getType(), grpcRealm.getName(), grpcRealm.getPrincipal(), data);
  }
}
