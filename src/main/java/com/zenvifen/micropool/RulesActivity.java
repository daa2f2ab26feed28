/*
 * Shows the rules for the current game type: the title and body use a font from the app's assets
 * and are sized from the table's unit scale, and the body text is chosen by a switch on the game
 * type. Leaving with Back plays a fade transition.
 */
package com.zenvifen.micropool;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import com.rayansgame.jpas.R;

public class RulesActivity extends Activity {
    @Override
    public void onBackPressed() {
        // The fade is set after super, which finishes the activity, so it applies to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        // The font file must exist in assets; createFromAsset throws if it cannot be read.
        Typeface font = Typeface.createFromAsset(getAssets(), "agencyfbregular.otf");
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(font);
        // setTextSize takes scaled pixels, so dividing by density aims at about 40 * unitScale
        // real pixels: unitScale 2 at density 2 gives 40 sp, about 80 px at the default font
        // scale.
        title.setTextSize((float) (40.0d * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density));
        TextView content = (TextView) findViewById(R.id.content);
        content.setTypeface(font);
        content.setTextSize((float) (25.0d * TableGeometry.getUnitScale() / getResources().getDisplayMetrics().density));
        GameRules.GameType gameType = MyApplication.getGameType();
        title.setText(gameType.getTitle());
        // A game type not listed keeps whatever text the layout gives the content view.
        switch (gameType) {
            case US_EIGHT:
                content.setText("The target is to pot the 8-ball with a legal shot. A shot is legal if a ball in the selected group (solid or striped)  is touched first and the cueball does not pot. Player must pot all balls of his group before potting the 8-ball. The player's group is selected in the beginning of the game with the first legal pot. If no ball is potted, then the other player continues. Illegal shots result in ball-in-hand: the other player is allowed to put the cueball to the desired location.");
                break;
            case NINE_BALL:
                content.setText("The target is to pot the 9-ball legally. A shot is legal if the lowest ranked ball is touched first while the cueball does not pot. If no ball is potted, then the other player continues. Illegal shots result in ball-in-hand: the other player is allowed to put the cueball to the desired location.");
                break;
            case KILLER:
                content.setText("Players start with 5 lives. Each player makes exactly one shot, then the other player continues. If player makes an illegal shot or does not pot a ball legally, then a life is lost. A shot is legal if any balls are touched and the cueball does not pot. If there was no legal pot yet in the game, then potting is not compulsory. The game is over if one of the players loses all lives.");
                break;
            case SPEED:
                content.setText("The target is to clear the table as fast as possible. It is a one player game only. Illegal shots result in a 10 seconds penalty. A shot is illegal if no ball is touched or the cueball pots.");
                break;
        }
        // The volume keys adjust music volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
