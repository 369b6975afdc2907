/*
 * Pairs an attribute kind with a string value, where only the kind decides identity.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.CharacterAttributeKind;

public class CharacterAttribute {
    private CharacterAttributeKind kind;
    private String value;

    public CharacterAttribute() {
    }

    public CharacterAttribute(CharacterAttributeKind kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public CharacterAttributeKind getKind() {
        return this.kind;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CharacterAttribute that = (CharacterAttribute) o;

        // value is ignored here and in hashCode, so two attributes with one kind but different
        // values are equal, and a HashSet keeps whichever of them was added first.
        return kind == that.kind;
    }

    @Override
    public int hashCode() {
        return kind != null ? kind.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CharacterAttribute{" +
                "kind=" + kind +
                ", value=" + value +
                '}';
    }
}
