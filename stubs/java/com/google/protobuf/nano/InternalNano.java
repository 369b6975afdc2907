// Stand-in for protobuf-javanano's com.google.protobuf.nano.InternalNano (javanano is not served as
// a jar here). The Brivalix SDK only checks that the class is there before it starts; nothing of it
// is called.
package com.google.protobuf.nano;

public final class InternalNano {
    private InternalNano() {
    }
}
