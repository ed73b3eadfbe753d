/*
 * Holds one robot's Java 3D nodes and sensor values: a BranchGroup, TransformGroups for body parts
 * and sensors, sensor shapes, and lists for collision sensors and their distances. It declares no
 * methods.
 */
package elbeto;

import com.sun.j3d.utils.geometry.Primitive;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

public class Robot {

    /**
     * Stays -1 until a number is assigned.
     */
    public int robotNr = -1;
    public BranchGroup bgRobot = new BranchGroup();
    public TransformGroup tgRobot = new TransformGroup();
    public TransformGroup tgtgAugApfelRechts = new TransformGroup();
    public TransformGroup tgtgAugApfelLinks = new TransformGroup();
    public TransformGroup tgKopf = new TransformGroup();
    public TransformGroup tgAuge1 = new TransformGroup();
    public TransformGroup tgAuge2 = new TransformGroup();
    public TransformGroup tgRobotArm = new TransformGroup();
    public TransformGroup tgRobotArmUntenPlatte = new TransformGroup();
    public TransformGroup tgSensor1 = new TransformGroup();
    public TransformGroup tgSensor2 = new TransformGroup();
    public TransformGroup tgSensor3 = new TransformGroup();
    public TransformGroup tgStrahlSensor1 = new TransformGroup();
    public TransformGroup tgStrahlSensor2 = new TransformGroup();
    public TransformGroup tgStrahlSensor3 = new TransformGroup();
    /**
     * The first sensor shape is a Primitive; the other two are Shape3D.
     */
    public Primitive tgStrahlSensor1_box;
    public Shape3D tgStrahlSensor2_box;
    public Shape3D tgStrahlSensor3_box;
    /**
     * Both lists start empty.
     */
    public ArrayList<TransformGroup> tgKollisionsSensoren = new ArrayList<>();
    public ArrayList<VSInt> distanzenKSensoren = new ArrayList<>();

    
    /**
     * Each of the three sensor distances starts at 18.
     */
    int distanzSensor1 = 18;
    int distanzSensor2 = 18;
    int distanzSensor3 = 18;
    
    double rotationsWinkel=0.0;

}
