package sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a room's music, music/&lt;key&gt;.wav, on a loop, and sound effects, sfx/&lt;key&gt;.wav.
 */
public class SoundManager {

	private static final SoundManager instance = new SoundManager();

	private final Map<String, Sound> sounds = new HashMap<String, Sound>();
	private Music music;
	private String currentMusicKey;

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * The same key keeps the music playing; a null or empty key stops it.
	 */
	public void playMusic(String key) {
		if (key != null && key.equals(currentMusicKey)) return;
		if (music != null) {
			music.dispose();
			music = null;
		}
		currentMusicKey = key;
		if (key == null || key.isEmpty()) return;
		music = Gdx.audio.newMusic(Gdx.files.internal("music/" + key + ".wav"));
		music.setLooping(true);
		music.play();
	}

	public void playSfx(String key) {
		Sound sound = sounds.get(key);
		if (sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal("sfx/" + key + ".wav"));
			sounds.put(key, sound);
		}
		sound.play();
	}

	public String getCurrentMusicKey() {
		return currentMusicKey;
	}
}
