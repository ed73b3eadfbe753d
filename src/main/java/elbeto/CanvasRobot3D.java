package elbeto;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.util.ArrayList;
import java.util.HashMap;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * The 3D canvas: a universe on itself with lights, a floor and the robots and objects on it. The
 * world is tilted towards the view so that the floor is seen from above; robots stand on the floor
 * (y = 0) and face +x.
 */
public class CanvasRobot3D extends Canvas3D {

    /** Half the edge of an object box, so its centre lies this high over the floor. */
    static final float OBJEKT = 0.2f;
    /** Half the thickness of the arm plate. */
    static final float PLATTE = 0.02f;
    /** How far from the centre of the arm plate an object can be picked. */
    static final double REICHWEITE = 0.5;

    final SimpleUniverse universe;
    private final TransformGroup tgWelt = new TransformGroup();
    final ArrayList<Robot> robots = new ArrayList<>();
    /** The objects that lie in the world, each a BranchGroup over its TransformGroup. */
    final ArrayList<BranchGroup> objekte = new ArrayList<>();
    /** The object that a robot holds on its arm plate. */
    final HashMap<Robot, BranchGroup> gehalten = new HashMap<>();

    public CanvasRobot3D(String name) {
        super(SimpleUniverse.getPreferredConfiguration());
        setName(name);
        universe = new SimpleUniverse(this);
        universe.getViewer().getView().setBackClipDistance(100.0);
        TransformGroup tgView = universe.getViewingPlatform().getViewPlatformTransform();
        Transform3D start = new Transform3D();
        start.setTranslation(new Vector3f(0f, 0f, 25f));
        tgView.setTransform(start);

        BoundingSphere bounds = new BoundingSphere(new Point3d(), 1000.0);
        BranchGroup root = new BranchGroup();
        KeyBehavior keyBehavior = new KeyBehavior(tgView);
        keyBehavior.setSchedulingBounds(bounds);
        root.addChild(keyBehavior);
        AmbientLight ambient = new AmbientLight(new Color3f(0.4f, 0.4f, 0.4f));
        ambient.setInfluencingBounds(bounds);
        root.addChild(ambient);
        DirectionalLight sonne = new DirectionalLight(new Color3f(1f, 1f, 1f), new Vector3f(-1f, -1f, -1f));
        sonne.setInfluencingBounds(bounds);
        root.addChild(sonne);

        Transform3D neigung = new Transform3D();
        neigung.rotX(Math.toRadians(25.0));
        tgWelt.setTransform(neigung);
        tgWelt.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        tgWelt.setCapability(Group.ALLOW_CHILDREN_WRITE);
        tgWelt.addChild(teil(new TransformGroup(), 0, -0.05, 0, new Box(10f, 0.05f, 10f, farbe(0.3f, 0.6f, 0.3f))));
        root.addChild(tgWelt);
        universe.addBranchGraph(root);
    }

    /**
     * Builds a robot with body, head, arm, distance and collision sensors at the origin of the
     * floor, facing +x, and adds it to the live world.
     */
    public void createNewRobot(int nr) {
        Robot r = new Robot();
        r.robotNr = nr;
        r.tgRobot.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        r.tgRobot.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        r.tgRobotArm.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        r.tgRobotArmUntenPlatte.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        r.tgRobotArmUntenPlatte.setCapability(Group.ALLOW_CHILDREN_READ);
        r.tgRobotArmUntenPlatte.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        r.tgRobotArmUntenPlatte.setCapability(Group.ALLOW_CHILDREN_WRITE);

        Appearance weiss = farbe(1f, 1f, 1f);
        Appearance schwarz = farbe(0.05f, 0.05f, 0.05f);
        Appearance grau = farbe(0.6f, 0.6f, 0.6f);
        r.tgRobot.addChild(teil(new TransformGroup(), 0, 0.4, 0, new Box(0.6f, 0.4f, 0.5f, farbe(0.2f, 0.4f, 0.9f))));
        r.tgRobot.addChild(teil(r.tgKopf, 0, 1.1, 0, new Sphere(0.3f, farbe(0.9f, 0.8f, 0.2f)),
                teil(r.tgAuge1, 0.25, 0.08, 0.12, new Sphere(0.08f, weiss),
                        teil(r.tgtgAugApfelRechts, 0.06, 0, 0, new Sphere(0.04f, schwarz))),
                teil(r.tgAuge2, 0.25, 0.08, -0.12, new Sphere(0.08f, weiss),
                        teil(r.tgtgAugApfelLinks, 0.06, 0, 0, new Sphere(0.04f, schwarz)))));
        r.tgRobot.addChild(teil(r.tgRobotArm, 0.65, 0.3, 0, new Box(0.05f, 0.25f, 0.3f, grau),
                teil(r.tgRobotArmUntenPlatte, 0.35, -0.23, 0, new Box(0.3f, PLATTE, 0.3f, grau))));

        r.tgStrahlSensor1_box = new Box(r.distanzSensor1 / 2f, 0.01f, 0.01f, farbe(1f, 0f, 0f));
        r.tgStrahlSensor2_box = strahl(r.distanzSensor2);
        r.tgStrahlSensor3_box = strahl(r.distanzSensor3);
        r.tgRobot.addChild(teil(r.tgSensor1, 0.62, 0.68, 0, new Box(0.04f, 0.04f, 0.04f, schwarz),
                teil(r.tgStrahlSensor1, r.distanzSensor1 / 2.0, 0, 0, r.tgStrahlSensor1_box)));
        r.tgRobot.addChild(teil(r.tgSensor2, 0.62, 0.68, -0.35, new Box(0.04f, 0.04f, 0.04f, schwarz),
                teil(r.tgStrahlSensor2, 0, 0, 0, r.tgStrahlSensor2_box)));
        r.tgRobot.addChild(teil(r.tgSensor3, 0.62, 0.68, 0.35, new Box(0.04f, 0.04f, 0.04f, schwarz),
                teil(r.tgStrahlSensor3, 0, 0, 0, r.tgStrahlSensor3_box)));

        // One collision sensor at each lower corner of the body.
        for (int i = 0; i < 4; i++) {
            TransformGroup kSensor = teil(new TransformGroup(), i < 2 ? 0.6 : -0.6, 0.1, i % 2 == 0 ? 0.5 : -0.5,
                    new Sphere(0.06f, farbe(1f, 0.5f, 0f)));
            r.tgKollisionsSensoren.add(kSensor);
            r.distanzenKSensoren.add(new VSInt());
            r.tgRobot.addChild(kSensor);
        }

        r.bgRobot.addChild(r.tgRobot);
        robots.add(r);
        tgWelt.addChild(r.bgRobot);
    }

    /**
     * Moves robot nr by (dx, dy, dz) in its own frame and turns it by winkel degrees about its own
     * Y axis. A number that no robot has changes nothing.
     */
    public void setBasisPos(int nr, double dx, double dy, double dz, double winkel) {
        Robot r = findeRobot(nr);
        if (r == null) {
            return;
        }
        Transform3D trans = new Transform3D();
        r.tgRobot.getTransform(trans);
        Transform3D schritt = new Transform3D();
        schritt.rotY(Math.toRadians(winkel));
        schritt.setTranslation(new Vector3d(dx, dy, dz));
        trans.mul(schritt);
        r.tgRobot.setTransform(trans);
        r.rotationsWinkel += winkel;
    }

    /**
     * Lays three boxes on the floor in a row ahead of robot nr, the nearest a few steps away.
     */
    public void loadObjects(int nr) {
        Robot r = findeRobot(nr);
        if (r == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            BranchGroup bgObjekt = new BranchGroup();
            bgObjekt.setCapability(BranchGroup.ALLOW_DETACH);
            bgObjekt.setCapability(Group.ALLOW_CHILDREN_READ);
            TransformGroup tgObjekt = new TransformGroup();
            tgObjekt.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            tgObjekt.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            tgObjekt.addChild(new Box(OBJEKT, OBJEKT, OBJEKT, farbe(0.9f, 0.5f, 0.1f)));
            bgObjekt.addChild(tgObjekt);
            Transform3D lage = new Transform3D();
            r.tgRobot.getTransform(lage);
            Transform3D vor = new Transform3D();
            vor.setTranslation(new Vector3d(2.5 + i, 0, 0));
            lage.mul(vor);
            ablegen(bgObjekt, lage);
        }
    }

    /**
     * Pick (true): the nearest object within reach of the arm plate of robot nr goes onto the
     * plate, if the robot holds nothing. Hinlegen (false): the held object goes onto the floor
     * where the plate is.
     */
    public void pick(int nr, boolean pick) {
        Robot r = findeRobot(nr);
        if (r == null) {
            return;
        }
        if (!pick) {
            BranchGroup bgObjekt = gehalten.remove(r);
            if (bgObjekt != null) {
                bgObjekt.detach();
                ablegen(bgObjekt, plattenLage(r));
            }
            return;
        }
        if (gehalten.containsKey(r)) {
            return;
        }
        // Plate and objects are both compared in the frame of tgWelt, the virtual world turned
        // rigidly, so their distances are those in world coordinates.
        Vector3d platte = new Vector3d();
        plattenLage(r).get(platte);
        BranchGroup naechstes = null;
        double abstand = REICHWEITE;
        for (BranchGroup bgObjekt : objekte) {
            Vector3d v = new Vector3d();
            lage(bgObjekt).get(v);
            v.sub(platte);
            if (v.length() <= abstand) {
                abstand = v.length();
                naechstes = bgObjekt;
            }
        }
        if (naechstes == null) {
            return;
        }
        naechstes.detach();
        objekte.remove(naechstes);
        Transform3D aufPlatte = new Transform3D();
        aufPlatte.setTranslation(new Vector3d(0, PLATTE + OBJEKT, 0));
        ((TransformGroup) naechstes.getChild(0)).setTransform(aufPlatte);
        r.tgRobotArmUntenPlatte.addChild(naechstes);
        gehalten.put(r, naechstes);
    }

    /** The first robot with that number, or null. */
    private Robot findeRobot(int nr) {
        for (Robot r : robots) {
            if (r.robotNr == nr) {
                return r;
            }
        }
        return null;
    }

    /** Where the arm plate of r is, in the frame of tgWelt. */
    Transform3D plattenLage(Robot r) {
        Transform3D lage = new Transform3D();
        r.tgRobot.getTransform(lage);
        Transform3D t = new Transform3D();
        r.tgRobotArm.getTransform(t);
        lage.mul(t);
        r.tgRobotArmUntenPlatte.getTransform(t);
        lage.mul(t);
        return lage;
    }

    /** Where an object is, in the frame of the group that holds it. */
    static Transform3D lage(BranchGroup bgObjekt) {
        Transform3D t = new Transform3D();
        ((TransformGroup) bgObjekt.getChild(0)).getTransform(t);
        return t;
    }

    /** Lays an object on the floor under the given place, turned as it is, and adds it to the world. */
    private void ablegen(BranchGroup bgObjekt, Transform3D lage) {
        Vector3d v = new Vector3d();
        lage.get(v);
        v.y = OBJEKT;
        lage.setTranslation(v);
        ((TransformGroup) bgObjekt.getChild(0)).setTransform(lage);
        tgWelt.addChild(bgObjekt);
        objekte.add(bgObjekt);
    }

    /** Puts tg at (x, y, z) with the given children. */
    private static TransformGroup teil(TransformGroup tg, double x, double y, double z, Node... kinder) {
        Transform3D t = new Transform3D();
        t.setTranslation(new Vector3d(x, y, z));
        tg.setTransform(t);
        for (Node kind : kinder) {
            tg.addChild(kind);
        }
        return tg;
    }

    /** A lit colour. */
    private static Appearance farbe(float r, float g, float b) {
        Appearance app = new Appearance();
        Material material = new Material();
        material.setDiffuseColor(r, g, b);
        material.setAmbientColor(r, g, b);
        app.setMaterial(material);
        return app;
    }

    /** A flat red beam of that length along +x, as a quad seen from both sides. */
    private static Shape3D strahl(double laenge) {
        QuadArray quad = new QuadArray(4, QuadArray.COORDINATES);
        quad.setCoordinates(0, new Point3d[] {new Point3d(0, -0.01, 0), new Point3d(laenge, -0.01, 0),
            new Point3d(laenge, 0.01, 0), new Point3d(0, 0.01, 0)});
        Appearance app = new Appearance();
        app.setColoringAttributes(new ColoringAttributes(1f, 0f, 0f, ColoringAttributes.SHADE_FLAT));
        app.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
        return new Shape3D(quad, app);
    }
}
