/*
 * Forwards user profile changes from the Unity layer to the profile of the current DormeVo
 * session. Each public method first checks that a session and its profile exist. The tag add and
 * remove methods return 1 on success and -1 when either is missing, while the setters quietly do
 * nothing.
 */
package plugin.dormevo.unity;

import com.dormevo.api.Gender;
import com.dormevo.api.UserProfile;

import java.util.Locale;

public class DormeVoUserProfile{

    private final String TAG = DormeVoUserProfile.class.getName();

    /**
     * A result of 1 means the tag was passed to the profile, not that it was new; -1 means there
     * was no session or profile.
     */
    public int addUserTag( String tag ) {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() != null &&
            DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() !=null ) { 
            UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
            profile.addTag(tag);
            return 1;
        }
        return -1;
    }

    public int removeUserTag( String tag ) {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() != null &&
            DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() !=null ) { 
            UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
            profile.removeTag(tag);
            return 1;
        }
        return -1;
    }

    /**
     * Never returns null or an empty array. With no session, no profile, a null tag collection or
     * zero tags, it returns one empty string, so callers cannot tell no tags from a single empty
     * tag.
     */
    public String[] getUserTags() {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() == null ||
                DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() ==null )
            return new String[]{""};
        UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
        return profile.getTags() == null ?  new String[]{ "" } : profile.getTags().size() == 0 ? new String[]{ "" } : profile.getTags().toArray( new String[profile.getTags().size()] );
    }
    
    public void setAdvertisingId( String advertisingId ) {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() != null &&
            DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() !=null ) { 
            UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
            profile.setAdvertisingId(advertisingId);
        }
    }

    /**
     * Passes the attribution data on unchanged; it is dropped when the session or profile is
     * missing.
     */
    public void addKochavaAttribution( String data ) {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() != null &&
            DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() !=null ) {
            UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
            profile.addKochavaAttribution(data);
        }
    }

    public void addAppsflyerAttribution( String data ) {
        if( DormeVo.getInstance().minimalSingleton.getCurrentSession() != null &&
            DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile() !=null ) {
            UserProfile profile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserProfile();
            profile.addAppsflyerAttribution(data);
        }
    }
    
    /**
     * Upper-cases the name with the US locale, so the result does not depend on the device
     * language, and compares it with each Gender constant's string form. Throws
     * IllegalArgumentException when none matches.
     */
    private Gender instanceForGender( String gender ) {
        String allcaps_gen = gender.toUpperCase(Locale.US);
        for( Gender g : Gender.values() ) {
            if( g.toString().equals( allcaps_gen ) ) {
                return g;
            }
        }
        throw new IllegalArgumentException("Unrecognized environment " + gender);
    }
    
}
