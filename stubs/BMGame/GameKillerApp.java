package BMGame;

import android.app.Application;

/**
 * Stand-in for the outside GameKillerApp application class, which no registry serves: a plain
 * Application with its constructor.
 */
public class GameKillerApp extends Application {

    public GameKillerApp(int mode) {
    }
}
