/*
 * Builds the simulator's main window: a strip of buttons at the top and a CanvasRobot3D filling
 * the rest. Each button's listener forwards to a private handler, and each handler makes a single
 * call on the shared canvas field, always passing 0 as the first argument. The constructor must
 * build the Swing components before it creates the canvas and adds it to the panel they produce.
 */
package elbeto;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.vecmath.Point3d;

public class FrameUniverse extends JFrame {

    /**
     * Package-visible and null until the constructor sets it; every button handler calls through
     * it.
     */
    CanvasRobot3D canvasRobot3D=null;
    
    public FrameUniverse() {
        // initComponents has to come first because it creates jPanel1; adding the canvas before
        // that would throw a NullPointerException.
        initComponents();
        this.canvasRobot3D = new CanvasRobot3D("");
        // CENTER takes the space left after the button strip at PAGE_START, so the canvas grows
        // and shrinks with the window.
        jPanel1.add(this.canvasRobot3D,BorderLayout.CENTER);
        jPanel1.updateUI();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton7 = new JButton();
        jButton8 = new JButton();
        jButton1 = new JButton();
        jButton9 = new JButton();
        jButton10 = new JButton();
        jButton11 = new JButton();

        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Robot 3D Simulator for Robot FlowChart Elements");

        jPanel1.setLayout(new BorderLayout());

        // At PAGE_START, BorderLayout uses only the preferred height of 70 pixels and stretches
        // the width to the panel, so the 100 does not set the strip's real width.
        jPanel2.setPreferredSize(new Dimension(100, 70));

        jButton3.setText("Step Forward");
        // Buttons are paired with handlers by number, e.g. jButton3 with jButton3ActionPerformed,
        // so renaming one means renaming both.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Step Back");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton7.setText("Turn Step Left");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jButton8.setText("Turn Step Right");
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jButton1.setText("Add Robot");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton9.setText("Load Objects");
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        jButton10.setText("Pick");
        jButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });

        jButton11.setText("Hinlegen");
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontally there are two left-aligned rows: the four movement buttons, then Add Robot
        // after a fixed 26-pixel gap, and below them Load Objects, Pick and Hinlegen. The trailing
        // gap is at least 203 pixels and may grow to Short.MAX_VALUE, so it soaks up all spare
        // width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jButton3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButton4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButton7)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButton8)
                            .addGap(26, 26, 26)
                            .addComponent(jButton1))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jButton9)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(jButton10)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButton11)))
                    .addContainerGap(203, Short.MAX_VALUE))
        );
        // Vertically, a top gap that can grow without limit pushes both rows to the bottom of the
        // strip, leaving 7 pixels under the second row; buttons within a row share a baseline.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButton3)
                        .addComponent(jButton4)
                        .addComponent(jButton7)
                        .addComponent(jButton8)
                        .addComponent(jButton1))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButton9)
                        .addComponent(jButton10)
                        .addComponent(jButton11))
                    .addGap(7, 7, 7))
        );

        // The strip goes above the canvas inside jPanel1, and jPanel1 fills the content pane.
        jPanel1.add(jPanel2, BorderLayout.PAGE_START);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 742 by 705 window: on a 1920 by 1080 screen x = (1920 - 742) / 2 = 589 and y =
        // (1080 - 705) / 2 = 187, with integer division dropping the half pixel. A screen smaller
        // than the window gives negative coordinates.
        setBounds((screenSize.width-742)/2, (screenSize.height-705)/2, 742, 705);
    }// </editor-fold>

    /**
     * Returns the world-space position of the shape's first vertex. The geometry must be a
     * QuadArray or the cast throws ClassCastException, and on a live or compiled shape
     * getLocalToVworld needs the ALLOW_LOCAL_TO_VWORLD_READ capability.
     */
    private Point3d getPointInWorldCoords(Shape3D shape) {
    QuadArray quad = (QuadArray) shape.getGeometry();
    Point3d point = new Point3d();
    quad.getCoordinate(0, point); // get coordinate of the shape's first vertex
    Transform3D t3d = new Transform3D();
    shape.getLocalToVworld(t3d); // get shape's local to world coord transformation
    t3d.transform(point); // transform point by this, result in point
    return point;}
    
    
    /**
     * Step Forward passes 0.5 as the second argument; Step Back passes -0.5 there, so the two
     * buttons are mirror calls with zeros elsewhere.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.setBasisPos(0, 0.5, 0.0, 0.0, 0.0 );        
    }                                        

    private void jButton4ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.setBasisPos(0, -0.5, 0.0, 0.0, 0.0 );                
    }                                        

    /**
     * The turn buttons leave the second to fourth arguments at 0.0 and pass 10.0 or -10.0 as the
     * last one; Turn Step Right is the negated call.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.setBasisPos(0, 0.0, 0.0, 0.0, 10.0  );                
    }                                        

    private void jButton8ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.setBasisPos(0, 0.0, 0.0, 0.0,-10.0  );        
    }                                        

    private void jButton9ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.loadObjects(0);
    }                                        

    /**
     * Pick and Hinlegen share one canvas method and differ only in the boolean: true here, false
     * in the next handler.
     */
    private void jButton10ActionPerformed(ActionEvent evt) {                                          
        this.canvasRobot3D.pick(0, true);
    }                                         
    
    private void jButton11ActionPerformed(ActionEvent evt) {                                          
        this.canvasRobot3D.pick(0, false);
    }                                         

    /**
     * Add Robot calls createNewRobot with 0, the same first argument the other handlers use.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        this.canvasRobot3D.createNewRobot(0);
    }                                        

    // Variables declaration - do not modify                     
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    /**
     * jPanel1 holds the canvas in its center and jPanel2, the button strip, at its top.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;    

}
