/*
 * Builds the control panel for a Simulation: a simulation-time readout, the requested and measured
 * pace, and play/pause, run-until and quit buttons. Two Swing Timers poll the simulation: every
 * 500 ms the time label is refreshed, blinking while paused, and every 1000 ms the actual pace is
 * computed from elapsed simulation time against wall-clock time. The state field is shared by the
 * play button, which alone advances it from NOT_STARTED to RUNNING and then between RUNNING and
 * PAUSED, and by both timers, which read it. The time format is built from the properties
 * timeFormatter.class and timeFormatter.format, falling back to a DecimalFormat.
 */
package org.mitre.sim.api3.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.mitre.sim.api3.Simulation;

public class SimControl implements ComponentPanel {
	
	private static final int NOT_STARTED = 0;
	private static final int RUNNING = 1;
	private static final int PAUSED = 2;
	/**
	 * Read by both timers and changed only by the play button's listener.
	 */
	int state = NOT_STARTED;
	Format vcrTimeFormat;
	/**
	 * The format(double) method of vcrTimeFormat, found by reflection; when it is null the time is
	 * shown with Double.toString.
	 */
	Method formatMethod;

	/*
	// VCR Time, Pause, Resume, AFAP/Normal Speed Control
	*/
	public Component getComponent(final Simulation s, Properties p) {
		JPanel vcrControls = new JPanel();
		JPanel vcrTime = new JPanel();
		
		// Code for the VCR time display
		vcrTime.setLayout(new BoxLayout(vcrTime, BoxLayout.X_AXIS));
		final JLabel time = new JLabel("", JLabel.CENTER);
		vcrTime.add(new JLabel("Simulation Time"));
		vcrTime.add(Box.createHorizontalStrut(10));
		vcrTime.add(Box.createHorizontalGlue());
		vcrTime.add(time);
		
		try {
			// A missing timeFormatter.class makes forName fail; the trace is printed and the
			// fallback below is used. If the class loads but applyPattern fails, that instance is
			// kept with its own default pattern.
			vcrTimeFormat = (Format)Class.
				forName(p.getProperty("timeFormatter.class")).
				newInstance();
			Method m = vcrTimeFormat.getClass().getMethod(
				"applyPattern",new Class[]{String.class});
			m.invoke(
				vcrTimeFormat,
				p.getProperty("timeFormatter.format"));
		} catch(Throwable t) {
			t.printStackTrace();
		}
		if (vcrTimeFormat == null) {
			// Fallback pattern: at least one integer digit and one to seven fraction digits, so
			// 12.5 shows as "12.5" and 3 as "3.0".
			vcrTimeFormat = new DecimalFormat();
			((DecimalFormat) vcrTimeFormat).applyPattern("#########0.0######");
		}
		try {
			formatMethod = vcrTimeFormat.getClass().getMethod(
					"format", new Class[] { double.class });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		ActionListener taskPerformer = new ActionListener() {
				
				// Toggled on each 500 ms tick only while paused, so the time shows for half a
				// second and blanks for the next half.
				boolean blinkOn = true;
				@Override
				public void actionPerformed(ActionEvent evt) {
					Double timeDbl = new Double(s.getTimeNow());
					String timeStr;
					if (formatMethod == null) {
						timeStr = timeDbl.toString();
					} else {
						try {
							timeStr = (String) formatMethod.invoke(
								vcrTimeFormat, timeDbl);
						} catch (Throwable e) {
							timeStr = timeDbl.toString();
						}
					}
					if (state == PAUSED){
						if (blinkOn)
							time.setText(timeStr);
						else
							time.setText("");
						blinkOn = !blinkOn;
					} else
						time.setText(timeStr);
				}
			};

		new Timer(500, taskPerformer).start(); //half seconds
		
		//Requested pace
		JPanel requestedPacePanel = new JPanel();
		requestedPacePanel.setLayout(new BoxLayout(requestedPacePanel, BoxLayout.X_AXIS));
		requestedPacePanel.add(new JLabel("Requested Pace"));
		requestedPacePanel.add(Box.createHorizontalStrut(10));
		requestedPacePanel.add(Box.createHorizontalGlue());
		// The button starts from the pace the simulation has, as the dialog below shows it.
		final JButton requestedPace = new JButton(s.getPace() == 0 ? "AFAP" : s.getPace() + ":1");
		requestedPace.setToolTipText (s.getPace() == 0 ? "As Fast As Possible" : s.getPace() + "ms of real time to 1.0 unit of simulation time");
		requestedPacePanel.add(requestedPace);
		requestedPace.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent me)
				{
				JButton label = (JButton)me.getSource();
				String text = label.getText();
				text = (String)JOptionPane.showInputDialog(
					label, "Enter the desired pace.  \n" +
					"A pace of 0 = As Fast As Possible\n" + 
					"This number is in milliseconds [1000ms = 1 second]",
					"Desired Simulation Pace.",
					JOptionPane.INFORMATION_MESSAGE,
					null,
					null,
					text == "AFAP" ? "0" : text.substring(0,text.indexOf(":")));
				try
					{
					Long l = new Long(text);
					// Negative numbers are ignored; a cancelled dialog (null) or non-numeric text
					// throws in the Long constructor and is ignored by the catch.
					if (l < 0) return;
					if (l == 0)
						{
						label.setText("AFAP");
						label.setToolTipText("As Fast As Possible");
						s.setPace(0L);
						}
					else
						{
						label.setText(l.toString() + ":1");
						label.setToolTipText(l.toString() + "ms of real time to 1.0 unit of simulation time");
						s.setPace(l);
						}
					}
				catch(Exception e)
					{/* we just let bad input go completely unanswered . . .*/}
				}});
		
		//Actual pace
		JPanel actualPacePanel = new JPanel();
		actualPacePanel.setLayout(new BoxLayout(actualPacePanel, BoxLayout.X_AXIS));
		actualPacePanel.add(new JLabel("Actual Pace"));
		actualPacePanel.add(Box.createHorizontalStrut(10));
		actualPacePanel.add(Box.createHorizontalGlue());
		final JLabel actualPace = new JLabel("N/A");
		actualPace.setToolTipText("Number of simulation time units per second of real time");
		actualPacePanel.add(actualPace);
		taskPerformer = new ActionListener() {
		
			// -1 marks that no baseline has been taken; the first tick after the simulation starts
			// only records one.
			long lastSystemTime = -1;
			double lastSimTime;
			
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (state == NOT_STARTED)
					return;
				if (lastSystemTime == -1) {
					lastSystemTime = System.currentTimeMillis();
					lastSimTime = s.getTimeNow();
					return;
				}
				long 	currentSystemTime = System.currentTimeMillis();
				double 	currentSimTime = s.getTimeNow();
				
				long systemTimeDelta = currentSystemTime - lastSystemTime;
				double simTimeDelta  = currentSimTime    - lastSimTime;
				
				// Simulation units per real second; example: 5 units over 2000 ms gives 5 / 2.0 =
				// 2.5, shown as "2", while 0.5 units over 1000 ms shows "0.5". Values of 1 or more
				// are truncated to an integer, and while paused the result is 0.0.
				double normalizedValue = simTimeDelta / (systemTimeDelta/1000.0);
				if (normalizedValue < 1) {
					actualPace.setText(Double.toString(normalizedValue));
				} else {
					actualPace.setText(Integer.toString((int)normalizedValue));
				}
				lastSystemTime = currentSystemTime;
				lastSimTime = currentSimTime;
			}
		};

		new Timer(1000, taskPerformer).start(); //one second
		
		ImageIcon playIcon = new ImageIcon(getClass().getResource("play.png"));
		final ImageIcon pauseIcon = new ImageIcon(getClass().getResource("pause.png"));
		ImageIcon playUntilIcon = new ImageIcon(getClass().getResource("next.png"));
		ImageIcon stopIcon = new ImageIcon(getClass().getResource("stop.png"));
		
		final JToggleButton start = new JToggleButton(playIcon);
		start.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent ae){
				// The first press starts the simulation; later presses alternate between pausing
				// and resuming it.
				switch(state) {
					case NOT_STARTED:
						s.start();
						state = RUNNING;
						start.setIcon(pauseIcon);
						break;
					case RUNNING:
						s.pauseSimulation();
						start.setIcon(playIcon);
						state = PAUSED;
						break;
					case PAUSED:
						s.resumeSimulation();
						start.setIcon(pauseIcon);
						state = RUNNING;
						break;
				}
			}
		});
		vcrControls.add(start);
		

		/*
		// Run the simulation until a sim time entered by the user.
		*/
		JButton playUntil = new JButton(playUntilIcon);
		playUntil.addActionListener(new ActionListener(){
			
			
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				JButton button = (JButton)ae.getSource();
				String time = (String)JOptionPane.showInputDialog(
					button,
					"Enter the sim time to end at",
					"Run Simulation Until",
					JOptionPane.INFORMATION_MESSAGE,
					null,
					null,
					"");
				try
					{
					Double simTime = new Double(time);
					// The button is disabled only after a valid number is accepted, so run-until
					// can be set once.
					s.setTimeLast(simTime);
					button.setEnabled(false);
					}
				catch(Exception e)
					{/* we just let bad input go completely unanswered . . .*/}
				}
			});
		vcrControls.add(playUntil);
		
		JButton quit = new JButton(stopIcon);
		quit.addActionListener(new ActionListener(){
		
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				// Ends the whole JVM without first pausing or stopping the simulation.
				System.exit(0);
				}});
		vcrControls.add(quit);
			
		JPanel jp = new JPanel();
		// Two equal columns: the readouts on the left, the buttons on the right.
		jp.setLayout(new GridLayout(1,2));
		JPanel labels = new JPanel();
		labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));
		labels.add(vcrTime);
		labels.add(requestedPacePanel);
		labels.add(actualPacePanel);
		jp.add(labels);
		jp.add(vcrControls);
		return jp;
	}
}
