package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120) // room for a busy machine
class JDTWindowTest {

    // Window coordinates of the pointer and link tools (JDTToolsPanel) and of the diagram's left top (JDTEditorPanel, no scrolling)
    static final Point POINTER = new Point(353, 57), LINK = new Point(443, 57), DIAGRAM = new Point(329 + 42, 135 + 42);
    static final int START = 0, FINISH = 1, RIGHT = 4; // machine panel buttons

    JDTWindow w;

    static { // set up MouseEvent's class before a window opens, so the toolkit thread does not wait on this one for it
        new MouseEvent(new Button(), MouseEvent.MOUSE_MOVED, 0L, 0, 0, 0, 0, false);
    }

    @AfterEach
    @Timeout(30)
    void close() throws Exception {
        if (w != null)
            EventQueue.invokeAndWait(() -> w.dispose());
    }

    @Test
    void windowStartsWithItsMenuPanel() throws Exception {
        JDTWindow window = new JDTWindow();
        try {
            Field field = JDTWindow.class.getDeclaredField("m_MenuPanel");
            field.setAccessible(true);
            JDTMenuPanel menu = (JDTMenuPanel) field.get(window);
            assertTrue(window.isShowing());
            assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        } finally {
            window.dispose();
        }
    }

    @Test
    void draggingABreakpointOfANewTransitionMovesItAndRepaintsWhereItWas() throws Exception {
        JDTTransitionImpl t = selectedTransition(RIGHT); // r's input lies lower than Start's output: a vertical middle segment
        Point p = t.getPointAt(2);
        Rectangle redrawn = drag(p, new Point(p.x, p.y + 80), new Point(p.x, p.y + 20));
        assertEquals(new Point(p.x, p.y + 20), t.getPointAt(2));
        assertTrue(redrawn.contains(onWindow(new Point(p.x, p.y + 80))), "where the breakpoint was is not redrawn");
    }

    @Test
    void draggingTheConditionsBoxOfALevelTransitionSlidesItAlongTheLine() throws Exception {
        JDTTransitionImpl t = selectedTransition(FINISH); // Start's output and Finish's input at one height
        t.getConditions().setEnable('a', false); // the box shows
        Point p = new Point(t.m_ConditionsPoint);
        drag(new Point(p.x, p.y + 8), new Point(p.x + 40, p.y + 8)); // off the breakpoints, on the box
        assertEquals(p.y, t.m_ConditionsPoint.y);
        assertEquals(p.x + 40, t.m_ConditionsPoint.x, 1);
        drag(new Point(p.x + 40, p.y + 8), new Point(p.x - 40, p.y + 8), new Point(p.x - 40, p.y + 8)); // back past the middle
        assertEquals(p.y, t.m_ConditionsPoint.y);
        assertEquals(p.x - 40, t.m_ConditionsPoint.x, 1);
    }

    @Test
    void slideButtonBeforeAnyMachineIsLoadedDoesNothing() throws Exception {
        EventQueue.invokeAndWait(() -> w = new JDTWindow());
        JDTEditorPanel editor = (JDTEditorPanel) field("m_EditorPanel");
        Point top = new Point(329 + 42 + 6 + 10, 135 + 3 + 10); // the Slide Top bar
        EventQueue.invokeAndWait(() -> {
            editor.mousePressed(top.x, top.y, MouseEvent.BUTTON1);
            editor.mouseReleased(top.x, top.y, MouseEvent.BUTTON1);
        });
    }

    // ---- the user's hands ----

    MouseEvent mouse(int id, Point p) {
        return new MouseEvent(w, id, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }

    void press(Point p) throws Exception {
        EventQueue.invokeAndWait(() -> {
            w.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, p));
            w.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, p));
            w.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, p));
        });
        new Robot().waitForIdle(); // the window paints before the next click, as it does for a user
    }

    /** Drags on the diagram from a point through the others, the window painting after each move; returns the area
     *  the window was asked to redraw after the last move. */
    Rectangle drag(Point pFrom, Point... pTo) throws Exception {
        Rectangle[] redraw = new Rectangle[1];
        EventQueue.invokeAndWait(() -> {
            w.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, onWindow(pFrom)));
            w.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, onWindow(pFrom)));
        });
        for (Point p : pTo) {
            EventQueue.invokeAndWait(() -> {
                w.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, onWindow(p)));
                redraw[0] = (Rectangle) field("m_RedrawRect");
            });
            new Robot().waitForIdle();
        }
        EventQueue.invokeAndWait(() -> w.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, onWindow(pTo[pTo.length - 1]))));
        new Robot().waitForIdle();
        return redraw[0];
    }

    /** A new diagram with a transition from Start at (430, 240) to the machine of the given button at (630, 240), selected. */
    JDTTransitionImpl selectedTransition(int nFinish) throws Exception {
        JDTAlphabet signs = new JDTAlphabet();
        signs.addSign(' ');
        signs.addSign('a');
        EventQueue.invokeAndWait(() -> {
            w = new JDTWindow();
            w.setMachine(new JDTComplexMachine("t", signs, w));
        });
        Point start = new Point(430, 240), finish = new Point(630, 240);
        for (Point p : new Point[] {new Point(32 + 45 * START, 563), start, new Point(32 + 45 * nFinish, 563), finish, LINK, start, finish, POINTER})
            press(p);
        JDTTransitionImpl t = (JDTTransitionImpl) w.getMachine().getTransitionCollection().nextElement();
        press(onWindow(t.getPointAt(1)));
        return t;
    }

    // ---- looking at the window ----

    static Point onWindow(Point pDiagram) {
        return new Point(pDiagram.x + DIAGRAM.x, pDiagram.y + DIAGRAM.y);
    }

    Object field(String szName) {
        try {
            Field f = JDTWindow.class.getDeclaredField(szName);
            f.setAccessible(true);
            return f.get(w);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
