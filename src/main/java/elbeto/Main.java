/*
 * Entry point: builds the simulator window and makes it visible.
 */
package elbeto;

public class Main {

    public static void main(String args[]) {
        FrameUniverse frame = new FrameUniverse();
        frame.setVisible(true);
    }

}
