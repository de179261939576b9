package com.company.bolidracing;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.company.bolidracing.actors.Bolid;
import com.company.bolidracing.actors.ScrollingBackground;
import com.company.bolidracing.desktop.DesktopAdMob;
import com.company.bolidracing.desktop.DesktopGPGS;
import com.company.bolidracing.desktop.DesktopShare;
import com.company.bolidracing.screens.GameScreen;
import com.company.bolidracing.screens.LevelMenuScreen;
import com.company.bolidracing.screens.MainMenuScreen;
import com.company.bolidracing.utils.BolidType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * BolidRacing joined to the desktop services as the desktop launcher joins them, on libGDX's
 * headless backend (reporting itself as the desktop, whose save files it shares) with a GL that
 * answers the checks libGDX makes. The test drives the frames; the log is kept.
 */
public class HeadlessGame extends HeadlessApplication {
    public static final float FRAME = 1 / 30f;

    public final BolidRacing game;
    public final DesktopGPGS gpgs = new DesktopGPGS();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Deletes the saved progress and flags, as on a machine where the game never ran. */
    public static void clearSaves() {
        File[] saves = new File(System.getProperty("user.home"), ".prefs").listFiles();
        if (saves != null) for (File save : saves) save.delete();
    }

    /** The game on a machine where it never ran; with promptSeen, its sign-in prompt counts as shown. */
    public static HeadlessGame fresh(boolean promptSeen) throws InterruptedException {
        clearSaves();
        HeadlessGame app = new HeadlessGame();
        app.gpgs.setSignInPrompt(promptSeen);
        return app;
    }

    public HeadlessGame() throws InterruptedException {
        super(new ApplicationAdapter() {}, config());
        mainLoopThread.join();
        Gdx.gl = Gdx.gl20 = stubGL();
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 960;
            }

            @Override
            public int getHeight() {
                return 540;
            }

            @Override
            public float getDeltaTime() {
                return FRAME;
            }
        };
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
            @Override
            public boolean openURI(String uri) {
                log.add("open " + uri);
                return true;
            }
        };
        setApplicationLogger(new ApplicationLogger() {
            public void log(String tag, String message) {
                log.add(tag + ": " + message);
            }

            public void log(String tag, String message, Throwable exception) {
                log.add(tag + ": " + message + " " + exception);
            }

            public void error(String tag, String message) {
                log.add("ERROR " + tag + ": " + message);
            }

            public void error(String tag, String message, Throwable exception) {
                log.add("ERROR " + tag + ": " + message + " " + exception);
            }

            public void debug(String tag, String message) {
            }

            public void debug(String tag, String message, Throwable exception) {
            }
        });
        game = new BolidRacing(new DesktopAdMob(), gpgs, new DesktopShare());
        game.create();
        game.resize(960, 540);
    }

    /** A GL that answers the checks libGDX makes: objects get names, shaders and buffers are complete. */
    public static GL20 stubGL() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            int pname = (Integer) args[1];
                            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            // Created GL objects need a name other than 0.
                            if (type == int.class) return method.getName().matches("gl(Gen|Create).*") ? 1 : 0;
                            return type == float.class ? (Object) 0f : null;
                    }
                });
    }

    private static HeadlessApplicationConfiguration config() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No loop of its own: the test renders the frames.
        config.renderInterval = -1;
        return config;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Desktop;
    }

    public boolean isRunning() {
        return running;
    }

    /** One frame: what timers posted runs first, as in the backends' loops. */
    public void frame() {
        executeRunnables();
        game.render();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Renders frames, letting real time pass for the timers, until the condition holds. */
    public boolean until(BooleanSupplier condition, float seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            frame();
            Thread.sleep(5);
        }
        return true;
    }

    /** Frames without waiting, as many as game time needs, until the condition holds. */
    public boolean framesUntil(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean()) return true;
            frame();
        }
        return condition.getAsBoolean();
    }

    /** Brings every pending timer task forward by the given time. */
    public void fastForwardTimers(float seconds) {
        Timer timer = Timer.instance();
        timer.delay(-(long) (seconds * 1000));
        // A restart wakes the timer thread, which otherwise sleeps until the old due time.
        timer.stop();
        timer.start();
    }

    public void toMainMenu() throws InterruptedException {
        if (!until(() -> screen() instanceof MainMenuScreen, 20)) throw new AssertionError("no main menu");
    }

    /** From the start: Play, then a tap on the bolid's row, until its race shows. */
    public GameScreen startRace(BolidType bolidType) throws InterruptedException {
        toMainMenu();
        tap(actors(ImageButton.class).get(0));
        if (!until(() -> screen() instanceof LevelMenuScreen, 10)) throw new AssertionError("no level menu");
        tap(480, 452 - 100 * bolidType.ordinal());
        if (!until(() -> screen() instanceof GameScreen, 10)) throw new AssertionError("no race");
        return (GameScreen) screen();
    }

    /** The texts of every label on the screen, dialogs' included. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (com.badlogic.gdx.scenes.scene2d.ui.Label label : actors(com.badlogic.gdx.scenes.scene2d.ui.Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** Flings the bolid lane by lane, as the gesture detector does, until it is in the lane at y. */
    public void driveToLaneAt(float laneY) {
        GameScreen race = (GameScreen) screen();
        int lane = Math.round((laneY - 110) / 80) + 1;
        while (bolid().getLane() != lane) {
            race.fling(0, bolid().getLane() < lane ? -100 : 100, 0);
            frames(6);
        }
    }

    public Bolid bolid() {
        return actor(Bolid.class);
    }

    public ScrollingBackground road() {
        return actor(ScrollingBackground.class);
    }

    public boolean untilLogged(String line, float seconds) throws InterruptedException {
        return until(() -> logged(line), seconds);
    }

    public boolean logged(String line) {
        synchronized (log) {
            for (String entry : log) if (entry.contains(line)) return true;
        }
        return false;
    }

    public Screen screen() {
        return game.getScreen();
    }

    public Stage stage() {
        return (Stage) field(screen(), "stage");
    }

    /** A private field of the game's own classes, for what no public member shows. */
    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, found);
        return found;
    }

    public <T extends Actor> T actor(Class<T> type) {
        List<T> found = actors(type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends Actor> void collect(Group group, Class<T> type, List<T> found) {
        Array<Actor> children = group.getChildren();
        for (Actor child : children) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) collect((Group) child, type, found);
        }
    }

    /** A tap at world coordinates, through the input processor the screen set. */
    public void tap(float x, float y) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) x, (int) (540 - y), 0, 0);
        input.touchUp((int) x, (int) (540 - y), 0, 0);
    }

    /** A tap on the middle of an actor. */
    public void tap(Actor actor) {
        com.badlogic.gdx.math.Vector2 centre = actor.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    public void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
    }
}
