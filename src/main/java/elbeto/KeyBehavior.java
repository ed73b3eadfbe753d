/*
 * Moves a TransformGroup in response to key presses in a Java 3D scene. initialize arms a wakeup
 * on KEY_PRESSED, and processStimulus handles each event of a batch in order, then re-arms the
 * wakeup. W, Y, A and S compose a small step onto the current transform. The arrow keys, Z and U
 * go through update, which pivots or slides around a point cameraDistance ahead, and R restores a
 * fixed start transform. rotX, rotY, zoom and cameraDistance are state shared between the key
 * handling and update.
 */
package elbeto;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Vector3f;

public class KeyBehavior extends Behavior {

    /**
     * Read and written on every event; if the group is live, Java 3D requires its
     * ALLOW_TRANSFORM_READ and ALLOW_TRANSFORM_WRITE capabilities.
     */
    private TransformGroup tg;
    private WakeupCriterion criteria;

    public KeyBehavior(TransformGroup tg) {
        this.tg = tg;
    }
    /**
     * Degree steps for the next update, set to -1.0 or 1.0 by the arrow keys; a value stays set
     * afterwards, but update applies only the axis its flag selects.
     */
    private double rotX = 0.0;
    private double rotY = 0.0;
    /**
     * Grows by 2 with each Z and shrinks by 2 with each U; update alone turns it into a distance.
     */
    private double zoom = 1.0;

    public void initialize() {
        criteria = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
        wakeupOn(criteria);
        rotX = 0.0;
        rotY = 0.0;
    }
    /**
     * Distance from the view to the pivot; it is 25 at the start and again after R.
     */
    private float cameraDistance = 25.0f;

    public void processStimulus(Enumeration enumeration) {

        WakeupOnAWTEvent ev;
        KeyEvent keyEv;
        Transform3D trans = new Transform3D();
        Transform3D tempTrans = new Transform3D();
        AWTEvent[] awtEv;

        while (enumeration.hasMoreElements()) {

            ev = (WakeupOnAWTEvent) enumeration.nextElement();
            awtEv = ev.getAWTEvent();

            for (int i = 0; i < awtEv.length; i++) {

                keyEv = (KeyEvent) awtEv[i];
                // Reset per event, so keys that set no step, such as the arrows, multiply the
                // transform by identity.
                tempTrans.setIdentity();
                if (keyEv.getKeyCode() == KeyEvent.VK_Z) {
                    zoom += 2.0;
                    update(false,false,true);
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_U) {
                    zoom -= 2.0;
                    update(false,false,true);
                }
                
                
                if (keyEv.getKeyCode() == KeyEvent.VK_W) {
                    tempTrans.setTranslation(new Vector3f(0.0f, 0.0f, -0.2f));
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_Y) {
                    tempTrans.setTranslation(new Vector3f(0.0f, 0.0f, 0.2f));
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_A) {
                    // A turns 2 degrees about local y and S turns -2 degrees; rotY overwrites
                    // tempTrans, which holds only identity at this point.
                    tempTrans.rotY(Math.toRadians(2.0));
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_S) {
                    tempTrans.rotY(Math.toRadians(-2.0));
                }
                // The transform is read again for each event and after Z and U, so changes from
                // earlier events in the same batch and the zoom are kept.
                tg.getTransform(trans);
                trans.mul(tempTrans);
                tg.setTransform(trans);
                
                
                if (keyEv.getKeyCode() == KeyEvent.VK_R) {
                    rotX = 0.0;
                    rotY = 0.0;
                    zoom = 1.0;
                    // reset replaces the whole transform instead of composing onto it.
                    this.reset();
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_LEFT) {
                    rotY = -1.0;
                    this.update(false, true,false);
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_RIGHT) {
                    rotY = 1.0;
                    this.update(false, true,false);
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_UP) {
                    rotX = -1.0;
                    this.update(true, false,false);
                }
                if (keyEv.getKeyCode() == KeyEvent.VK_DOWN) {
                    rotX = 1.0;
                    this.update(true, false,false);
                }
                
            }


        }
        // Without re-arming, the behavior would stop after its first batch of key presses.
        wakeupOn(criteria);
    }

    // Rotates the view around a point cameraDistance in front of it. With setZoom it moves the view
    // towards that point instead, 1 unit for each unit that zoom has gained since 1.0.
    private void update(boolean bx, boolean by, boolean setZoom) {
        Transform3D transinverse = new Transform3D();
        transinverse.set(new Vector3f(0f, 0f, -cameraDistance));

        Transform3D xrot = new Transform3D();
        xrot.rotX(Math.toRadians(rotX));
        Transform3D yrot = new Transform3D();
        yrot.rotY(Math.toRadians(rotY));

        if (setZoom) {
            // From the start, one Z makes zoom 3.0 and cameraDistance 25 - 2 = 23; transinverse
            // was built from the old 25, so the net step is T(0,0,-2).
            cameraDistance = 25.0f - (float) (zoom - 1.0);
        }
        Transform3D translate = new Transform3D();
        translate.set(new Vector3f(0f, 0f, cameraDistance));

        Transform3D transform = new Transform3D();
        tg.getTransform(transform);
        // The chain is current × T(0,0,-old distance) × rotation × T(0,0,cameraDistance), so the
        // pivot stays where it was, ahead along local -z.
        transform.mul(transinverse);
        if (bx) {
            transform.mul(xrot);
        }
        if (by) {
            transform.mul(yrot);
        }
        transform.mul(translate);
        tg.setTransform(transform);
    }

    /**
     * Sets the transform to a pure translation of (0, 0, 25), dropping any rotation and any W or Y
     * movement.
     */
    private void reset() {
        Transform3D translate = new Transform3D();
        cameraDistance = 25.0f;
        translate.set(new Vector3f(0f, 0f, cameraDistance));
        tg.setTransform(translate);
    }
}
