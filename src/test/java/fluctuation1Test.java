/*
 * JUnit tests that host the fluctuation1 applet in a real AWT frame and check its state after
 * driving its controls. ouvre feeds parameters through a proxy stub, runs init and start, replaces
 * any earlier frame and forces a paint. clic writes the tproba and tnt text fields, fires an
 * action on a button and repaints. rouge scans one pixel column of a.D.img for pure red. The tests
 * assert on public fields of a.C and a.D after these calls, and ferme disposes the frame after
 * each test.
 */
import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Runs on a display (xvfb-run). The applet is given its parameters by a stub host, shown in a
 * 500x300 frame as main does, and driven through its buttons and checkboxes.
 */
public class fluctuation1Test
{
	/**
	 * The frame currently shown; ouvre calls ferme before making a new one, so at most one frame
	 * it opened stays alive.
	 */
	Frame f;
	@After
	public void ferme()
	{
		if (f!=null) f.dispose();
	}
	private fluctuation1 ouvre(String... prm) throws Exception
	{
		List<String> l=Arrays.asList(prm);
		fluctuation1 a=new fluctuation1();
		// The proxy reads prm as name/value pairs: a name found at an even index returns the
		// element after it. Any other name, or any other stub method, returns null. Example:
		// ouvre("brouges", "7") answers "7" for brouges and null for nt.
		a.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class},
			(o, m, arg) -> m.getName().equals("getParameter") && l.indexOf(arg[0])%2==0 ? l.get(l.indexOf(arg[0])+1) : null));
		a.init(); a.start();
		// The applet is added and the frame is shown before peins, so the drawing has a size and a
		// Graphics to paint on.
		ferme(); f=new Frame("fluctuation"); f.add(a); f.setSize(500, 300); f.setVisible(true);
		peins(a);
		return a;
	}
	// What the toolkit does on a repaint.
	private void peins(fluctuation1 a) throws Exception
	{
		// Runs on the event dispatch thread and waits for it, so the image is complete before any
		// assertion reads it.
		EventQueue.invokeAndWait(() -> a.D.update(a.D.getGraphics()));
	}
	private void clic(fluctuation1 a, Button b, String p, String n) throws Exception
	{
		a.C.tproba.setText(p); a.C.tnt.setText(n);
		// dispatchEvent delivers the event on the calling thread, so the listeners have finished
		// when it returns.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
		peins(a);
	}
	private void coche(Checkbox c)
	{
		// Fires SELECTED without calling setState; only the listeners see the change.
		c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
	}
	private boolean rouge(fluctuation1 a, int x)
	{
		// Matches only the exact RGB of Color.red, and assumes img is a BufferedImage.
		for (int y=0; y<a.D.h; y++) if (((BufferedImage)a.D.img).getRGB(x, y)==Color.red.getRGB()) return true;
		return false;
	}
	@Test
	public void bureau() throws Exception
	{
		fluctuation1.main(new String[0]);
		// Keeps the last displayable frame, so ferme disposes the frame that main opened.
		for (Frame g : Frame.getFrames()) if (g.isDisplayable()) f=g;
		assertEquals("fluctuation", f.getTitle());
		assertEquals(500, f.getWidth()); assertEquals(300, f.getHeight());
		assertTrue(f.getWindowListeners()[0] instanceof fluctuation1.fermer);
		fluctuation1 a=(fluctuation1)f.getComponent(0);
		peins(a);
		assertTrue(a.C.isShowing() && a.D.getY()>=a.C.getHeight());
		assertEquals(10, a.D.totR+a.D.totV); assertEquals(10, a.D.yind);
		assertTrue(rouge(a, 27)); assertFalse(rouge(a, 30));
	}
	@Test
	public void parametres() throws Exception
	{
		fluctuation1 a=ouvre("brouges", "7", "bvertes", "-3");
		assertEquals(7, a.D.nR); assertEquals(0, a.D.nV); assertEquals(10, a.D.nt);
		assertEquals(10, a.D.totR);
		a=ouvre("brouges", "x", "nt", "4");
		assertEquals(35, a.D.nR); assertEquals(65, a.D.nV); assertEquals("4", a.C.tnt.getText());
	}
	@Test
	public void ok() throws Exception
	{
		fluctuation1 a=ouvre("bvertes", "0");
		clic(a, a.C.ok, "1", "4");
		assertEquals(4, a.D.totR); assertEquals(0, a.D.totV);
		assertEquals(a.D.h/2, a.D.y[3]);
		assertTrue(rouge(a, 9)); assertFalse(rouge(a, 12)); assertFalse(rouge(a, 20));
	}
	@Test
	public void plus() throws Exception
	{
		fluctuation1 a=ouvre("brouges", "0");
		clic(a, a.C.plus, "0.5", "5");
		assertEquals(15, a.D.totV); assertEquals(15, a.D.yind);
		clic(a, a.C.plus, "0.5", "0");
		// A draw count of "0" is shown afterwards as "1", and exactly one more draw is added.
		assertEquals("1", a.C.tnt.getText()); assertEquals(16, a.D.totV);
	}
	@Test
	public void echelle() throws Exception
	{
		// Every ball is red and p is 0.5, so the gap is 0.5 after each draw.
		fluctuation1 a=ouvre("bvertes", "0");
		int h=a.D.h;
		coche(a.C.xn); clic(a, a.C.ok, "0.5", "4");
		assertEquals(0, a.D.y[1]); assertEquals((int)(-0.5*h), a.D.y[3]);
		coche(a.C.xracn); clic(a, a.C.ok, "0.5", "4");
		assertEquals(0, a.D.y[3]);
		coche(a.C.x1); clic(a, a.C.ok, "0.5", "4");
		assertEquals((int)(0.25*h), a.D.y[3]);
	}
	@Test
	public void mauvaiseSaisie() throws Exception
	{
		fluctuation1 a=ouvre();
		clic(a, a.C.ok, "0.3", "3");
		// Each pair is invalid in at least one field. Both fields must revert to the last accepted
		// values, and no draws may be added.
		for (String[] s : new String[][] {{"abc", "-2"}, {"1.5", "2.5"}, {"-0.1", "x"}})
		{
			clic(a, a.C.ok, s[0], s[1]);
			assertEquals("0.3", a.C.tproba.getText()); assertEquals("3", a.C.tnt.getText());
			assertEquals(3, a.D.totR+a.D.totV);
		}
	}
	@Test
	public void bordDroit() throws Exception
	{
		fluctuation1 a=ouvre();
		// The draw count is taken from the width w1 as (w1+2)/3 plus two.
		clic(a, a.C.ok, "0.5", Integer.toString((a.D.w1+2)/3+2));
		assertEquals(2, a.D.yind); assertEquals(6, a.D.pos);
		assertTrue(rouge(a, 3)); assertFalse(rouge(a, 6)); assertFalse(rouge(a, a.D.w1-3));
	}
	@Test
	public void repeint() throws Exception
	{
		fluctuation1 a=ouvre();
		// After a resize and repaint, the same ten draws must still be counted and drawn.
		f.setSize(600, 400); f.validate(); peins(a);
		assertEquals(10, a.D.totR+a.D.totV); assertTrue(rouge(a, 27));
	}
	@Test
	public void hote() throws Exception
	{
		fluctuation1 a=ouvre();
		assertEquals("fluctuation1 par a. Martin", a.getAppletInfo());
		a.stop(); a.destroy();
		// After stop and destroy, the applet must hold no components.
		assertEquals(0, a.getComponentCount());
	}
}
