/*
 * Holds three strings for a character's race, name and profession as a Serializable value, with
 * equality and hashing over all three fields.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class CharacterProfileInfo implements Serializable {

    private String characterRace;
    private String characterName;
    private String characterProfession;

    public CharacterProfileInfo() {
    }

    public CharacterProfileInfo(String characterRace, String characterName, String characterProfession) {
        this.characterRace = characterRace;
        this.characterName = characterName;
        this.characterProfession = characterProfession;
    }

    public String getCharacterRace() {
        return this.characterRace;
    }

    public String getCharacterName() {
        return this.characterName;
    }

    public String getCharacterProfession() {
        return this.characterProfession;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and accepts subclasses, so a subclass instance can compare equal
        // to a plain CharacterProfileInfo.
        if (!(o instanceof CharacterProfileInfo)) return false;
        CharacterProfileInfo that = (CharacterProfileInfo) o;
        // Each field is compared null-safely: two nulls count as a match, and otherwise
        // String.equals decides, so the check is case-sensitive.
        return !(characterName != null ? !characterName.equals(that.characterName) : that.characterName != null) &&
                !(characterProfession != null ? !characterProfession.equals(that.characterProfession) : that.characterProfession != null) &&
                !(characterRace != null ? !characterRace.equals(that.characterRace) : that.characterRace != null);
    }

    @Override
    public int hashCode() {
        // Example: race "a" (hash 97) with name and profession null gives 97, then 31 * 97 = 3007,
        // then 31 * 3007 = 93217.
        int result = characterRace != null ? characterRace.hashCode() : 0;
        result = 31 * result + (characterName != null ? characterName.hashCode() : 0);
        result = 31 * result + (characterProfession != null ? characterProfession.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GameCharacter{" +
                "characterRace='" + characterRace + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterProfession='" + characterProfession + '\'' +
                '}';
    }
}
