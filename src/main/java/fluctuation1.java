/*
 * Simulates repeated random draws from an urn of red and green balls and plots how far the running
 * red frequency strays from a chosen probability p. The applet, or main inside a Frame, builds a
 * drawing canvas and a control panel; the panel writes p, the batch size nt, the scale mode and
 * the reset state straight into the canvas fields, then sets retrace and repaints. Each retrace
 * redraws the stored points into an off-screen image, then runs nt draws, plotting each in the
 * next 3-pixel column and clearing the image when the right edge is reached.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

public class fluctuation1 extends Applet
{
	static final long serialVersionUID=180201;
	controles C;
	dessin D;
	/**
	 * Unparsable values keep the default and negatives become 0; the NullPointerException catch
	 * covers running without an applet context, as under main.
	 */
	private int gparm(String pnm, int def)
	{
		try { def=Integer.parseInt(getParameter(pnm)); }
		catch (NullPointerException| NumberFormatException e) {}
		return Integer.max(def, 0);
	}
	public void init()
	{
		setLayout(new BorderLayout());
		int nRouges=gparm("brouges", 35), nVertes=gparm("bvertes", 65), nt=gparm("nt", 10);
		// A dt of 0 means no pause between draws.
		D=new dessin(nRouges, nVertes, nt, 0);
		C=new controles(D);
		add(C, "North");
		add(D, "Center");
	}
	public void destroy()
	{
		remove(D);
		remove(C);
	}
	public String getAppletInfo()
	{
		return "fluctuation1 par a. Martin";
	}
	protected class dessin extends Canvas
	{
		static final long serialVersionUID=180201;
		Image img;
		Graphics g;
		/**
		 * pos is the x pixel of the next point; y keeps the row of each plotted point, and yind is
		 * how many are kept, so a retrace can replay them.
		 */
		int w, w1, h, totR, totV, pos, yind, y[];
		double he, proba;
		boolean retrace=true;
		int dt, nR, nV, nRpnV, nt, echelle;
		Random rnd;
		public dessin(int nrouges, int nvertes, int nt, int dt)
		{
			this.nR=nrouges; this.nV=nvertes; this.nRpnV=nrouges+nvertes; this.nt=nt; this.dt=dt;
			totV=0; totR=0; proba=0.5; echelle=0; rnd=new Random();
		}
		/**
		 * Skips the default background clear, since paint always copies the whole off-screen
		 * image.
		 */
		public void update(Graphics g)
		{
			paint(g);
		}
		private void efface(Graphics g)
		{
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			g.setColor(Color.black);
			g.drawRect(0, 0, w-1, h-1);
			g.setColor(Color.yellow);
			g.drawLine(0, h/2, w1, h/2);
			g.setColor(Color.blue);
			g.drawString("1.0", w1-20, 11);
			g.drawString("-1.0", w1-20, h-2);
			g.drawString("0.0", w1-20, h/2-2);
		}
		public void paint(Graphics g0)
		{
			// The image is built on the first paint, once the canvas has a size; later resizes are
			// not picked up.
			if (img==null)
			{
				w=getSize().width; w1=w; h=getSize().height;
				img=createImage(w, h); g=img.getGraphics();
				pos=0; y=new int[w1]; yind=0;
			}
			if (retrace)
			{
				retrace=false; efface(g); g.setColor(Color.red);
				for (int i=0; i<yind; i++) g.fillRect(i*3, y[i], 3, 3);
				for (int i=0; i<nt; i++)
				{
					// Wrapping resets both the column and the stored points, so y never holds more
					// than w1/3 entries.
					if (pos>=w1)
					{
						yind=0; pos=0;
						efface(g);
					}
					// Picks a whole number from 1 to nR+nV; it is red when it is at most nR, so
					// with 35 red and 65 green a draw is red with probability 0.35.
					if ((int)(rnd.nextDouble()*nRpnV)+1<=nR) totR++;
					else totV++;
					// Observed red frequency minus p; for example 4 reds in 10 draws with p = 0.5
					// gives -0.1.
					he=(double)totR/(totR+totV)-proba;
					// echelle 1 multiplies the gap by the number of draws and 2 by its square root.
					// For example, a gap of 0.05 after 100 draws becomes 5 or 0.5.
					if (echelle==1) he*=totR+totV;
					else if (echelle==2) he*=Math.sqrt(totR+totV);
					// Maps he from [-1, 1] onto [0, 1]. The fillRect below then places 1 at the top
					// and 0 (he = 0.5) at h/2, on the yellow line. Scaled values outside [-1, 1]
					// land off the canvas.
					he=(he+1)/2;
					g.setColor(Color.red);
					g.fillRect(pos, (int)((1-he)*h), 3, 3);
					y[yind++]=(int)((1.0-he)*h);
					// Copies the image to the screen after every point so the trail grows visibly.
					pos+=3; g0.drawImage(img, 0, 0, this);
					try { Thread.sleep(dt); } catch (InterruptedException e) { }
				}
			}
			g.setColor(Color.black);
			g0.drawImage(img, 0, 0, this);
		}
	}
	protected class controles extends Panel implements ActionListener, ItemListener
	{
		static final long serialVersionUID=180201;
		dessin D;
		TextField tnt, tproba;
		Button ok, plus;
		Font f=new Font("Arial", Font.PLAIN, 10);
		private Label ajoutlbl(String s)
		{
			Label l=new Label(s);
			l.setBackground(Color.lightGray);
			l.setFont(f);
			return l;
		}
		private TextField ajouttf(int n, int x)
		{
			TextField t=new TextField(Integer.toString(n), x);
			t.setFont(f);
			return t;
		}
		Checkbox x1, xn, xracn;
		public controles(dessin D)
		{
			super();
			this.D=D;
			setLayout(new GridLayout(2, 1)); setBackground(Color.lightGray);
			Panel p1=new Panel(); add(p1);
			p1.add(ajoutlbl("p =")); p1.add(tproba=new TextField(Double.toString(D.proba), 5));
			tproba.setFont(f);
			p1.add(ajoutlbl("n =")); p1.add(tnt=ajouttf(D.nt, 5));
			p1.add(ok=new Button("Ok"));
			ok.setFont(f);
			ok.addActionListener(this);
			p1.add(plus=new Button("+"));
			plus.setFont(f);
			plus.addActionListener(this);
			Panel p2=new Panel(); add(p2);
			CheckboxGroup cbg=new CheckboxGroup();
			p2.add(x1=new Checkbox("*1", cbg, true)); p2.add(xn=new Checkbox("*n", cbg, false));
			p2.add(xracn=new Checkbox("*rac(n)", cbg, false));
			x1.addItemListener(this); xn.addItemListener(this); xracn.addItemListener(this);
		}
		public void actionPerformed(ActionEvent ae)
		{
			// Both buttons read n and p; an entry that fails to parse, or is out of range, is
			// dropped and the field shows the current value again.
			if (ae.getSource()==ok || ae.getSource()==plus)
			{
				int n=D.nt;
				try { n=Integer.parseInt(tnt.getText()); }
				catch (NumberFormatException nfe) {}
				if (n>=0) D.nt=n;
				tnt.setText(Integer.toString(D.nt));
				double x=D.proba;
				try { x=Double.parseDouble(tproba.getText()); }
				catch (NumberFormatException nfe) {}
				if (x>=0 && x<=1) D.proba=x;
				tproba.setText(Double.toString(D.proba));
				if (ae.getSource()==ok) // Ok
				{
					// Clears the counts and sets pos to w1, so the next draw clears the image and
					// starts again at the left.
					D.totV=D.totR=0; D.pos=D.w1; D.yind=0;
				}
				else if (D.nt==0)
					tnt.setText(Integer.toString(++D.nt));
				D.retrace=true; D.repaint();
			}
		}
		/**
		 * A new scale applies only to points drawn afterwards; points already plotted keep theirs.
		 */
		public void itemStateChanged(ItemEvent ie)
		{
			if (ie.getSource()==xn) D.echelle=1;
			else if (ie.getSource()==xracn) D.echelle=2;
			else D.echelle=0;
		}
	}
	public static void main(String args[])
	{
		fluctuation1 lfluctuation=new fluctuation1();
		lfluctuation.init(); lfluctuation.start();
		Frame f=new Frame("fluctuation"); f.addWindowListener(new fermer());
		f.add(lfluctuation); f.setSize(500, 300); f.setVisible(true);
	}
	/**
	 * Ends the process when the window opened by main is closed.
	 */
	protected final static class fermer extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
	}
}
