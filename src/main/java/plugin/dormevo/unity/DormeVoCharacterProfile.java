/*
 * Writes character attributes (XP, level, level text, health) to the character profile of the
 * SDK's current session. Each setter reaches the SDK through DormeVo.getInstance(), so the first
 * call may build the plugin, and it does nothing when there is no session or no profile.
 */
package plugin.dormevo.unity;

import com.dormevo.api.CharacterProfile;

public class DormeVoCharacterProfile
{
	private static final String TAG = DormeVoCharacterProfile.class.getName();

	/**
	 * getInstance and getCurrentSession are called again for each check and for the assignment
	 * rather than being cached.
	 */
	public void setUserXP(int amount)
	{ 
		if (DormeVo.getInstance().minimalSingleton.getCurrentSession() != null && 
				DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile() != null )
		{
			CharacterProfile characterProfile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile();
			characterProfile.setXP(amount);
		}
	}

	public void setUserLevel(int amount)
	{ 
		if (DormeVo.getInstance().minimalSingleton.getCurrentSession() != null && 
				DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile() != null )
		{
			CharacterProfile characterProfile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile();
			characterProfile.setLevel(amount);
		}
	}
	
	/**
	 * Takes the level as text, for games whose level is not a plain number.
	 */
	public void setUserLevelString(String amount)
	{ 
		if (DormeVo.getInstance().minimalSingleton.getCurrentSession() != null && 
				DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile() != null )
		{
			CharacterProfile characterProfile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile();
			characterProfile.setLevelString(amount);
		}
	}
	
	public void setUserHealth(int amount)
	{ 
		if (DormeVo.getInstance().minimalSingleton.getCurrentSession() != null && 
				DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile() != null )
		{
			CharacterProfile characterProfile = DormeVo.getInstance().minimalSingleton.getCurrentSession().getCharacterProfile();
			characterProfile.setHealth(amount);
		}
	}
}
