/*
 * Drives FrameUniverse through its buttons and keys and then reads CanvasRobot3D's state directly:
 * the robots list, objekte, gehalten and the TransformGroup transforms. Each test gets a new
 * visible frame from open and disposes it in close, so no robots or objects carry over between
 * tests. Clicks and key events run on the Swing event thread through invokeAndWait. The key test
 * instead polls the view transform, because the key behaviour reacts on Java 3D's own thread.
 */
package elbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the window does through its buttons and keys, as Main builds it. Needs a display. */
public class FrameUniverseTest {

    /**
     * Tolerance for compared coordinates, which pick up rounding from the sines and cosines of
     * turns.
     */
    private static final double EPS = 1e-6;
    private FrameUniverse frame;
    private CanvasRobot3D canvas;

    @Before
    public void open() throws Exception {
        // invokeAndWait blocks until the frame exists, so the canvas field read next is already
        // set.
        SwingUtilities.invokeAndWait(() -> {
            frame = new FrameUniverse();
            frame.setVisible(true);
        });
        canvas = frame.canvasRobot3D;
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private void click(String label) throws Exception {
        JButton button = find(frame.getContentPane(), label);
        assertNotNull(label, button);
        // doClick runs the button's listeners before invokeAndWait returns, so the change is in
        // place for the asserts that follow.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static JButton find(Container c, String label) {
        for (Component k : c.getComponents()) {
            // Depth first: a JButton whose text matches wins, and any other container,
            // non-matching buttons included, is searched; the first match in component order is
            // returned.
            JButton b = k instanceof JButton && label.equals(((JButton) k).getText()) ? (JButton) k
                    : k instanceof Container ? find((Container) k, label) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static Transform3D transform(TransformGroup tg) {
        Transform3D t = new Transform3D();
        tg.getTransform(t);
        return t;
    }

    /**
     * Checks only the translation part; the rotation of t is ignored.
     */
    private static void assertAt(double x, double y, double z, Transform3D t) {
        Vector3d v = new Vector3d();
        t.get(v);
        assertEquals(x, v.x, EPS);
        assertEquals(y, v.y, EPS);
        assertEquals(z, v.z, EPS);
    }

    /** Asserts where the robot's own +x axis points. */
    private static void assertHeading(double winkel, Robot r) {
        // A turn of w degrees about Y maps the robot's +x to (cos w, 0, -sin w); for 10 degrees
        // that is about (0.985, 0, -0.174). Transforming a Vector3d leaves out the translation, so
        // only the heading is checked.
        Vector3d heading = new Vector3d(1, 0, 0);
        transform(r.tgRobot).transform(heading);
        assertEquals(Math.cos(Math.toRadians(winkel)), heading.x, EPS);
        assertEquals(-Math.sin(Math.toRadians(winkel)), heading.z, EPS);
        // The accumulated rotationsWinkel must agree with the actual heading.
        assertEquals(winkel, r.rotationsWinkel, EPS);
    }

    @Test
    public void windowOpensWithTheCanvas() {
        assertEquals("Robot 3D Simulator for Robot FlowChart Elements", frame.getTitle());
        assertTrue(canvas.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(canvas, frame));
        assertTrue(canvas.getWidth() > 100 && canvas.getHeight() > 100);
    }

    @Test
    public void addRobotPutsARobotIntoTheLiveScene() throws Exception {
        click("Add Robot");
        assertEquals(1, canvas.robots.size());
        Robot r = canvas.robots.get(0);
        assertEquals(0, r.robotNr);
        assertTrue(r.bgRobot.isLive());
        // isLive shows that each part built in createNewRobot hangs under bgRobot, which was added
        // to the live world.
        assertTrue(r.tgtgAugApfelLinks.isLive() && r.tgtgAugApfelRechts.isLive());
        assertTrue(r.tgRobotArmUntenPlatte.isLive());
        assertTrue(r.tgStrahlSensor1_box.isLive() && r.tgStrahlSensor2_box.isLive() && r.tgStrahlSensor3_box.isLive());
        assertEquals(r.tgKollisionsSensoren.size(), r.distanzenKSensoren.size());
        assertTrue(r.tgKollisionsSensoren.get(0).isLive());
        assertAt(0, 0, 0, transform(r.tgRobot));
        assertHeading(0, r);

        click("Add Robot");
        assertEquals(2, canvas.robots.size());
        assertTrue(canvas.robots.get(1).bgRobot.isLive());
    }

    @Test
    public void stepsAndTurnsMoveTheFirstRobotInItsOwnFrame() throws Exception {
        click("Add Robot");
        click("Add Robot");
        Robot r = canvas.robots.get(0);
        click("Step Forward");
        assertAt(0.5, 0, 0, transform(r.tgRobot));
        click("Step Back");
        assertAt(0, 0, 0, transform(r.tgRobot));
        click("Turn Step Left");
        // One left turn adds 10 degrees.
        assertHeading(10, r);
        click("Step Forward");
        double a = Math.toRadians(10);
        // The step is applied in the robot's own turned frame: (0.5 cos 10, 0, -0.5 sin 10), about
        // (0.492, 0, -0.087).
        assertAt(0.5 * Math.cos(a), 0, -0.5 * Math.sin(a), transform(r.tgRobot));
        click("Turn Step Right");
        click("Turn Step Right");
        assertHeading(-10, r);
        // The second robot, also number 0, stays where it was.
        assertAt(0, 0, 0, transform(canvas.robots.get(1).tgRobot));
        assertHeading(0, canvas.robots.get(1));
    }

    @Test
    public void buttonsWithNoRobotChangeNothing() throws Exception {
        // With no robot, findeRobot gives null and each handler returns without changes.
        click("Step Forward");
        click("Turn Step Left");
        click("Load Objects");
        click("Pick");
        click("Hinlegen");
        assertTrue(canvas.robots.isEmpty());
        assertTrue(canvas.objekte.isEmpty());
        click("Add Robot");
        assertAt(0, 0, 0, transform(canvas.robots.get(0).tgRobot));
    }

    /**
     * Presses the key in the canvas and returns the view's transform once it has moved. The behaviour
     * arms itself on its own thread, so a press before that is lost: it presses again after two
     * seconds with no move, for at most ten seconds.
     */
    private Transform3D press(int key, TransformGroup tgView) throws Exception {
        Vector3d vorher = new Vector3d();
        transform(tgView).get(vorher);
        Vector3d v = new Vector3d(vorher);
        long ende = System.currentTimeMillis() + 10000;
        // v starts equal to vorher, so the loop always runs at least once. It compares only
        // translation, so it stops once the view has moved.
        for (int i = 0; v.equals(vorher); i++) {
            if (i % 10 == 0) {
                SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
            }
            assertTrue(System.currentTimeMillis() < ende);
            Thread.sleep(200);
            transform(tgView).get(v);
        }
        return transform(tgView);
    }

    @Test
    public void keysTypedIntoTheCanvasMoveAndZoomTheView() throws Exception {
        TransformGroup tgView = canvas.universe.getViewingPlatform().getViewPlatformTransform();
        assertAt(0, 0, 25, transform(tgView));
        // W moves the view 0.2 towards -z.
        assertAt(0, 0, 24.8, press(KeyEvent.VK_W, tgView));
        // Z brings the view 2 units nearer to the point it turns about, U takes it back.
        assertAt(0, 0, 22.8, press(KeyEvent.VK_Z, tgView));
        assertAt(0, 0, 24.8, press(KeyEvent.VK_U, tgView));
    }

    @Test
    public void loadObjectsLaysThreeObjectsInARowAheadOfTheRobot() throws Exception {
        click("Add Robot");
        click("Turn Step Left");
        click("Step Forward");
        click("Load Objects");
        Robot r = canvas.robots.get(0);
        assertEquals(3, canvas.objekte.size());
        // The inverse of the robot's pose maps object positions into the robot's frame. Even after
        // the turn and step, object i is then at 2.5 + i straight ahead.
        Transform3D inRobot = transform(r.tgRobot);
        inRobot.invert();
        for (int i = 0; i < 3; i++) {
            assertTrue(canvas.objekte.get(i).isLive());
            Transform3D t = new Transform3D(inRobot);
            t.mul(CanvasRobot3D.lage(canvas.objekte.get(i)));
            assertAt(2.5 + i, CanvasRobot3D.OBJEKT, 0, t);
        }
        click("Load Objects");
        // Load Objects adds to the existing objects without clearing them.
        assertEquals(6, canvas.objekte.size());
    }

    @Test
    public void pickTakesTheNearestObjectInReachOntoThePlate() throws Exception {
        click("Add Robot");
        click("Load Objects");
        Robot r = canvas.robots.get(0);
        // At the start the plate centre is at x = 0.65 + 0.35 = 1.0, which is 1.5 from the nearest
        // object and beyond REICHWEITE 0.5, so nothing is picked.
        click("Pick");
        assertNull(canvas.gehalten.get(r));
        assertEquals(3, canvas.objekte.size());
        // After three steps the robot is at x 1.5 and the plate at 2.5, so object 0 is only 0.2 -
        // 0.07 = 0.13 away while object 1 is 1.0 away.
        click("Step Forward");
        click("Step Forward");
        click("Step Forward");
        BranchGroup nearest = canvas.objekte.get(0);
        click("Pick");
        assertSame(nearest, canvas.gehalten.get(r));
        assertEquals(2, canvas.objekte.size());
        assertTrue(nearest.isLive() && r.tgRobotArmUntenPlatte.indexOfChild(nearest) >= 0);
        // The robot already holds an object, so Pick returns at once and nothing moves.
        click("Pick");
        assertSame(nearest, canvas.gehalten.get(r));
        assertEquals(2, canvas.objekte.size());

        click("Step Forward");
        Transform3D imWelt = canvas.plattenLage(r);
        imWelt.mul(CanvasRobot3D.lage(nearest));
        // The held object rides with the plate. After a fourth step the robot is at 2.0 and the
        // plate at 3.0, at height 0.3 - 0.23 = 0.07, and the object sits PLATTE + OBJEKT above it.
        assertAt(2.0 + 1.0, 0.07 + CanvasRobot3D.PLATTE + CanvasRobot3D.OBJEKT, 0, imWelt);
    }

    @Test
    public void hinlegenLaysTheObjectWhereThePlateIsAndPickTakesItAgain() throws Exception {
        click("Add Robot");
        click("Load Objects");
        Robot r = canvas.robots.get(0);
        for (int i = 0; i < 3; i++) {
            click("Step Forward");
        }
        click("Pick");
        BranchGroup held = canvas.gehalten.get(r);
        // After turning 20 degrees and stepping, the plate's z is -(0.5 + 1.0) sin 20, about
        // -0.513, which the check below relies on.
        click("Turn Step Left");
        click("Turn Step Left");
        click("Step Forward");
        click("Hinlegen");
        assertNull(canvas.gehalten.get(r));
        assertEquals(3, canvas.objekte.size());
        assertTrue(canvas.objekte.contains(held) && held.isLive());
        assertEquals(-1, r.tgRobotArmUntenPlatte.indexOfChild(held));
        Vector3d platte = new Vector3d();
        canvas.plattenLage(r).get(platte);
        assertTrue(platte.z < -0.4);
        assertAt(platte.x, CanvasRobot3D.OBJEKT, platte.z, CanvasRobot3D.lage(held));

        // Nothing is held now, so gehalten.remove yields null and Hinlegen changes nothing.
        click("Hinlegen");
        assertEquals(3, canvas.objekte.size());
        // The laid-down object lies under the plate only 0.13 away in height, so Pick takes it
        // again.
        click("Pick");
        assertSame(held, canvas.gehalten.get(r));
    }
}
