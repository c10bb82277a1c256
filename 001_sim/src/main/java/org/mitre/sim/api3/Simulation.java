package org.mitre.sim.api3;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.aspectj.runtime.internal.AroundClosure;
import org.mitre.sim.api3.exec.AppendAspectVersion;
import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.flow.Flow;
import org.mitre.sim.api3.flow.threads.ThreadFlow;
import org.mitre.sim.api3.gui.ComponentPanel;
import org.mitre.sim.api3.gui.SimulationGui;
import org.mitre.sim.api3.util.BasicFormatter;

/**
 * Represents a simulation that executes a set of Entities.  This is an abstract class; extend it to describe your model. To simulate an
 * entity, it must be initialized and then registered with your simulation using the register method.
 */
public abstract class Simulation extends Thread {

  private Executive exec = null;
  private Flow flow = null;                // management of thread execution
  private Properties properties = null;
  private SimulationGui simGui = null;     // gui controls and presentation
  
  /**
   * Creates a new simulation object.  You should not override the simulation constructor.  
   * Perform initial chores in the initialize() method you must implement.
   */
  public Simulation() {
    // Properties must be loaded first because loadObject reads the class names from them.
    properties = loadProperties();
  		
    // Any Flow implementation may be configured. If the class cannot be instantiated, loadObject
    // returns null.
    flow = (Flow) loadObject("org.mitre.sim.Flow.class");
    flow.setProperties(properties);
    flow.setLogger(getFlowLogger());
  	
    exec = (Executive) loadObject("org.mitre.sim.Executive.class");
    exec.setProperties(properties);
    exec.setLogger(getExecLogger());
    // Flow is built and configured before the executive so it can be handed over here.
    exec.setFlow(flow);

    // Logs this simulation's version string with ", AspectJ 1.1" appended.
    getSimLogger().info(versionAdvice(this, this, AppendAspectVersion.aspectOf(), null));
    getSimLogger().fine(exec.version() + " loaded from " + getLocation(exec));
    getSimLogger().fine(flow.version() + " loaded from " + getLocation(flow));
  }

  /**
   * Register an entity in the simulation.
   * 
   * @param e the entity to register
   * @return the entity passed in
   */
  public final Entity register(Entity e) {
    e.setExecutive(exec);
    // Every entity registered here shares the one "org.mitre.sim.Entity" logger.
    e.setLogger(getEntityLogger());
    return e;
  }

  /**
   * This method must be implemented in the simulation subclass. 
   * Called once when the simulation is started.
   */
  public abstract void initialize();

  /**
   * This method may be implemented in the subclass.  
   * Called once when the simulation has completed.
   */
  public void simulationComplete() { 
  }

  /**
   * Executes the simulation. Entities are run until they either
   * suspend or complete; if suspended, they are later 
   * awakened by the simulation's executive. When the simulation
   * ends, <code>run</code> completes.
   * 
   * @see java.lang.Thread#run()
   */
  public final void run() {
    // initialize must register entities before the executive starts. simulationComplete runs only
    // after startSimulation returns.
    initialize();
    exec.startSimulation(); 
    simulationComplete();
  }

  /**
   * Starts the simulation
   */
  public final void start() {  
    // start and run are final, so subclasses customize only through initialize and
    // simulationComplete.
    super.start();	
  }
	

  public final void setTimeLast(double t){
    exec.setTimeLast(t);
  }
	
  public final double getTimeNow(){
    return exec.getTimeNow();
  }

  /**
   * Specifies whether the simulation gui is to be displayed on the desktop.
   */
  public final void setVisible(boolean flag) {
    getSimulationGui().setVisible(flag);
  }

  /**
   * Issue a message.  If a subclass does not override, the 
   * default implementation writes the message to the simulation logger via info().
   */
  public void msg(String message){
    info(message);
  }


  /**
   * Subclasses may <b>not</b> implement. Use {@link #msg(String)} instead.
   * 
   * @param message the message to write to the logger
   * @see #msg(String)
   */
  public final void info(String message){
    String name = getClass().getName();
    StringBuffer sb = new StringBuffer();
    sb.append(exec.getTimeNow()).append(" ");
    // Simple class name, e.g. "my.pkg.Demo" becomes "Demo".
    sb.append(name.substring(name.lastIndexOf(".") + 1)).append(" ");
    sb.append(message);
    getSimLogger().info(sb.toString());
  }
	
  /** 
   * Set the wallclock delay to be introduced between executing
   * entities during simulation time advances.
   * 
   * @param period specifies the number of milliseconds to pause during time advances.
   */
  public final void setPace(long period) {
    exec.setPace(period);
  }
 	
  /**
   * Get the wallclock delay between the execution of entities at
   * different simulation times.
   * 
   * @return the number of milliseconds the executive pauses between time advances.
   */
  public long getPace() {
    return exec.getPace();
  }

  /**
   * Calling pauseSimulation during the execution of the simulation
   * (e.g., in response to an action in the gui) suspends the simulation.
   */
  public final void pauseSimulation() {
    flow.pauseExecutive();
  }

  /**
   * Resume the execution of a suspended simulation.
   *
   * @see #pauseSimulation()
   */
  public final void resumeSimulation() {
    flow.resumeExecutive();
  }	

  //---------------------
  // version
  //---------------------
  
  /**
   * Return the version number for this release of the simulation API.
   * 
   * @return simulation version number string
   */
  public final String version() {
    return "Sim API 4.1, " + exec.version() + ", " + flow.version() + ", "
    + System.getProperty("java.vm.name") + " " 
    + System.getProperty("java.vm.version");
  }


  static final String versionBody(Simulation caller, Simulation target) {
	return target.version();
  }
  

  // version string with the AspectJ marker appended
  static final String versionAdvice(Simulation aspectThis, Simulation target, AppendAspectVersion aspect,
		      final AroundClosure closure) {
	return versionBody(aspectThis, target) + ", AspectJ 1.1";
  }

  //-------------------------
  // properties, logging
  //-------------------------

  private void setDefaultLoggerProperties(String loggerName, Properties defaultProps, String handlerLogLevel) {
    // The logger passes everything, and the console handler level does the filtering. Turning off
    // parent handlers keeps records from also printing through the root logger's console. For
    // "org.mitre.sim.Entity" this writes keys such as
    // "org.mitre.sim.Entity.handler.console.level", which getSubProperties later strips back to
    // "handler.console.level".
    defaultProps.setProperty(loggerName + ".level", "ALL");
    defaultProps.setProperty(loggerName + ".useParentHandlers", "false");
    defaultProps.setProperty(loggerName + ".handlers", "console");
    defaultProps.setProperty(loggerName + ".handler.console.class", "java.util.logging.ConsoleHandler");
    defaultProps.setProperty(loggerName + ".handler.console.level", handlerLogLevel);
    defaultProps.setProperty(loggerName + ".handler.console.formatter.class", "org.mitre.sim.api3.util.BasicFormatter");
    // MessageFormat pattern. The choice on argument 5 prints argument 6 on an indented line only
    // when argument 5 is 1 or more.
    defaultProps.setProperty(loggerName + ".handler.console.formatter.format", "{0,date,MMM dd, yyyy} {0,time,HH:mm:ss} {1} {2}'\n'  {3}: {4} {5,choice,0#'\n'|1#'\n'  {6}}");
  }

  private Properties loadProperties() {

    String propFile = "resources/sim.properties";
    ClassLoader loader = getClass().getClassLoader();
    Properties defaultProp = new Properties();

    // set default properties
    defaultProp.setProperty("org.mitre.sim.Executive.class", "org.mitre.sim.api3.exec.reference.ReferenceExecutive");
    defaultProp.setProperty("org.mitre.sim.Flow.class", "org.mitre.sim.api3.flow.threads.ThreadFlow");
    setDefaultLoggerProperties("org.mitre.sim.Simulation", defaultProp, "INFO");
    setDefaultLoggerProperties("org.mitre.sim.Executive", defaultProp, "OFF");
    setDefaultLoggerProperties("org.mitre.sim.Flow", defaultProp, "OFF");
    setDefaultLoggerProperties("org.mitre.sim.Entity", defaultProp, "INFO");

    SimulationGui.setupDefaultProperties(defaultProp);
    // Lookups fall through the layers: system properties, then the file, then these defaults.
    Properties prop = new Properties(defaultProp);
		
    // The loggers that the warnings below create are set up from these.
    properties = prop;
    // attempt to retrieve resource file containing user settings
    try {
      URL url = loader.getResource(propFile);
      if (url == null) {
        getSimLogger().warning("Unable to load properties file: " + 
        propFile + "\n" + "Default property values will be used.");
      } else {
        try (InputStream in = url.openStream()) {
          prop.load(in);
        }
      }
    } catch (Exception e) {
      getSimLogger().log(Level.WARNING, "Exception while loading properties.  " +
      "Default propery values will be used.", e);
    }
		
    // override properties specified as command-line arguments
    // The new Properties(prop) statement creates a chain, 
    // so we don't need new loadProperties statements.
    Properties sysProperties = new Properties(prop);

    Iterator i = System.getProperties().entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      sysProperties.setProperty((String)entry.getKey(), (String)entry.getValue());
    } 
    return sysProperties;
  }

  private Object createNewInstance(String className) {
   ClassLoader loader = getClass().getClassLoader();
    try {
      // The class needs an accessible no-argument constructor. Any failure is logged as SEVERE and
      // null is returned.
      return loader.loadClass(className).newInstance();
    } catch (Exception e) {
      getSimLogger().log(Level.SEVERE, "Unable to load class " + className, e);
      return null;
    }  
  }

  private Object loadObject(String propName) {
    return createNewInstance(properties.getProperty(propName));
  }
	
  private Object getLocation(Object obj) {
    return obj.getClass().getProtectionDomain().getCodeSource().getLocation();
  }

  /**
   * A trailing dot is added to the prefix and then stripped from the keys. Prefix
   * "handler.console" turns "handler.console.level" into "level". propertyNames also walks the
   * defaults chain, so defaulted keys are included. A null origProps returns null.
   */
  public Properties getSubProperties(String prefix, Properties origProps) {
	if (origProps == null) return null;
    if (!prefix.endsWith(".")) {
      prefix += ".";
    }
    Properties componentProperties = new Properties();
    for (Enumeration e = origProps.propertyNames(); e.hasMoreElements(); ) {
      String property = (String) e.nextElement();
      if (property.startsWith(prefix)) {
        componentProperties.put(property.substring(prefix.length()), 
        origProps.getProperty(property));
      }
    }
    return componentProperties;
  }

  private void setupLogger(Logger l, Properties p){
    // Null properties leave the logger as the LogManager made it.
    if(p == null) return;
    try{
      //set the logging level
      if(p.getProperty("level") != null){
        l.setLevel(Level.parse(p.getProperty("level")));
      }
      //add handlers to the logger
      String handlers = p.getProperty("handlers");
      
      if(handlers != null){
        // Parent handlers are only changed when handlers are listed, and then default to off.
        String useParentHandlers = p.getProperty("useParentHandlers", "false");
        l.setUseParentHandlers(new Boolean(useParentHandlers).booleanValue());

        // Handler names are separated by whitespace, e.g. "console file". Each one reads its
        // settings under "handler.<name>.".
        StringTokenizer st = new StringTokenizer(handlers);
        while(st.hasMoreTokens()){
          String handler = st.nextToken();
          Properties handlerProps = getSubProperties("handler." + handler, p);
          Handler h = (Handler)createNewInstance(handlerProps.getProperty("class"));
          l.addHandler(h);
          
          //set the logging level of the handler
          if(handlerProps.getProperty("level") != null){
            h.setLevel(Level.parse(handlerProps.getProperty("level")));
          }
          //construct formatter
          String formatterClass;
          Properties formatterProps = getSubProperties("formatter", handlerProps);
          if( (formatterClass = formatterProps.getProperty("class")) != null) {
            Formatter f = (Formatter)createNewInstance(formatterClass);
            String format = formatterProps.getProperty("format");
            // Only a BasicFormatter receives the format string. Other formatters keep their own
            // layout.
            if(f instanceof BasicFormatter) {
              BasicFormatter bf = (BasicFormatter)f;
              bf.applyFormat(format);
            }
            h.setFormatter(f);
          }
        }
      }
    }catch(Throwable t){
      // Setup errors are logged, not thrown, so a bad logging configuration does not stop the
      // simulation from being built.
      Logger l2;
      if (l.getName() == "org.mitre.sim.Simulation") {
      	l2 = l;
      } else {
    	l2 = getSimLogger();
      }
      l2.log(Level.SEVERE, "Error setting up " + l.getName() + " logger", t);
    }
  }
	
  public final Logger getLogger(String loggerName) {
    // A logger is configured from properties only the first time this process creates it. A logger
    // the LogManager already knows is returned unchanged.
    Logger l = LogManager.getLogManager().getLogger(loggerName);
    if(l == null){
      l = Logger.getLogger(loggerName);
      setupLogger(l, getSubProperties(l.getName(), properties));
    }

    return l;
  }
	
  //shortcuts to the different logger names
  public Logger getExecLogger() {
    return getLogger("org.mitre.sim.Executive");
  }

  public Logger getFlowLogger() {
    return getLogger("org.mitre.sim.Flow");
  }

  public Logger getSimLogger() {
    return getLogger("org.mitre.sim.Simulation");
  }

  public Logger getEntityLogger() {
    return getLogger("org.mitre.sim.Entity");
  }


  //-------------------------
  // Entities
  //-------------------------
    
  /**
   * Get the set of all entities of a given class.
   * 
   * @param ofType the class of entity to retrieve.  For example, Dog.class
   *   or Entity.class to get all types of entities.
   * @return set of the requested entities; empty if none are found.
   * @exception IllegalArgumentException when ofType is not a subclass of
   *   org.mitre.sim.api3.Entity.
   */
  public Set getEntities(Class ofType) {
    if (Entity.class.isAssignableFrom(ofType)) {
      // The matching is done on runtime classes. The result is a new HashSet each call, so
      // changing it does not affect the executive's set.
      Set allEntities = exec.getLogicalProcesses();
      Set entities = new HashSet();
      for (Iterator i = allEntities.iterator(); i.hasNext(); ) {
        Object candidate = i.next();
        if (ofType.isAssignableFrom(candidate.getClass())) {
          entities.add(candidate);
        }
      }
      return entities;
    } else {
      throw new IllegalArgumentException(ofType.getName() + " is not a subclass of Entity.");
    }
  }

  /**
   * Get the set of all entities.
   * 
   * @return the Entity objects accessible to this Simulation.
   */
  public Set getEntities() {
    return getEntities(Entity.class);
  }

  
  //-------------------------
  // gui implementation
  //-------------------------

  public SimulationGui getSimulationGui() {
    // The GUI is built on first use and reused after that.
    if(simGui == null) {
      simGui = new SimulationGui(this, properties);
      simGui.setupComponents();
    }
    return simGui;
  }
    
  public ComponentPanel getComponentPanel(Class ofType) {
    return getSimulationGui().getComponentPanel(ofType);
  }
  
}
