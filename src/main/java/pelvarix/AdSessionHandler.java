/*
 * Declares the control surface for an ad measurement session: start, finish, pause and resume,
 * skip, completion, mute state, and registering views that overlap the ad. A nested listener
 * receives video playback events: progress, quartile milestones, volume, player state and user
 * interaction.
 */
package pelvarix;

import android.view.View;

import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.PlayerState;
import com.evrerio.pojo.VponObstructView;

import java.util.List;

public interface AdSessionHandler {

    void start();

    boolean isActive();

    void finish();

    void pause();

    void resume();

    void skip();

    void addObstruction(View view);

    /**
     * Bulk form of addObstruction, taking the SDK's own wrapper type instead of raw View objects.
     */
    void addObstructions(List<VponObstructView> list);

    void setMuted(boolean value);

    void complete();

    interface VideoEventListener {
        void onStart();

        void onVolumeChange(float volume, float totalVolume);

        void onProgress(long progress);

        void onInteraction(InteractionType interactionType);

        void onPlayerStateChange(PlayerState state);

        void onFirstQuartile();

        void onMidpoint();

        void onThirdQuartile();

        void onComplete();

        void onPause();

        void onResume();

        void onSkip();
    }
}
