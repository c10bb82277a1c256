package org.mitre.sim.bm.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Facility for writing a simple report of performance benchmarks to an XML
 * document using the <a href="http://xml.apache.org/xerces2-j/faq-dom.html">Apache
 * Xerces</a> library. Sample XML format written by this class looks like:
 * <pre>
 * &lt;test-report xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 *                xmlns:sm="http://www.sim.mitre.org"
 *                xsi:schemaLocation="http://www.sim.mitre.org test-report.xsd"
 *                sm:benchmark-name="time-adv-random"
 *                sm:benchmark-title="Time Advance with Random Exponential"
 *                sm:benchmark-version="1.1"
 *                sm:date="20050714"
 *                sm:time="1437"
 *                sm:sim-version="1.9-make-cycle"
 *                sm:java-vm-version="1.5.0-b64"
 *                sm:java-vm-vendor="Sun Microsystems Inc."
 *                sm:java-vm-name="Java HotSpot(TM) Client VM"
 *                sm:java-compiler="jitc"
 *                sm:os-name="Windows XP"
 *                sm:os-arch="x86"
 *                sm:os-version="5.1"
 *                sm:x-axis-label="Number of Entities"
 *                sm:y-axis-label="Simulation Runtime (sec)" &gt;
 *   &lt;sm:measurement sm:x-value="10" sm:y-value="0.31" sm:sample-std-dev="0.09" /&gt;
 *   &lt;sm:measurement sm:x-value="20" sm:y-value="0.32" sm:sample-std-dev="0.02" /&gt;
 *   ...
 * &lt;/test-report&gt;
 * </pre>
 * Notice that there are some Java system properties included in attributes
 * on the report element.
 */
public class ReportOfTest {

    // XML name-space constant
    private final String nameSpace = "http://www.sim.mitre.org";
    // XML document
    private Document document;
    // root of XML document
    private Element root;
    // date/time of construction, used in attributes and file name
    private String formattedDate;
    private String formattedTime;
    //  report name, used by write
    private String benchmarkName;

    /**
     * Set up the XML document with attributes forming a report.
     *
     * @param benchmarkName The name of the benchmark, used as a reporting property.
     * @param benchmarkTitle The title of the benchmark, used as a reporting property.
     * @param benchmarkVersion The version of the benchmark, used as a reporting property.
     * @param simVersion The version of the simulation, used as a reporting property.
     * @param xAxisLabel The label for the X axis, used as a reporting property.
     * @param yAxisLabel The label for the Y axis, used as a reporting property.
     */
    public ReportOfTest(String benchmarkName,
            String benchmarkTitle,
            String benchmarkVersion,
            String simVersion,
            String xAxisLabel,
            String yAxisLabel) {

        // Kept for write, which uses it as the file-name prefix.
        this.benchmarkName = benchmarkName;

        // build the XML document and get its root element
        DOMImplementation domImpl = new DOMImplementationImpl();
        this.document = domImpl.createDocument(nameSpace, "sm:test-report", null);
        this.root = this.document.getDocumentElement();
        // name-protect it from xsi
        this.root.setAttribute("xmlns:sm", this.nameSpace);
        this.root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        // set reference to schema
        this.root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation", "http://www.sim.mitre.org test-report.xsd");

        // Every report attribute is set in the sm namespace.
        this.root.setAttributeNS(this.nameSpace, "benchmark-name", benchmarkName);
        this.root.setAttributeNS(this.nameSpace, "benchmark-title", benchmarkTitle);
        this.root.setAttributeNS(this.nameSpace, "benchmark-version", benchmarkVersion);

        // hostname is always set. The canonical name is tried first, "unknown" is used when the
        // host can't be resolved, and any other failure falls back to the plain host name, then to
        // "unknown".
        try {
            this.root.setAttributeNS(this.nameSpace, "hostname", InetAddress.getLocalHost().getCanonicalHostName());
        }
        catch (UnknownHostException ex) {
            this.root.setAttributeNS(this.nameSpace, "hostname", "unknown");
        } catch (Throwable t) {
            // fall back to the plain host name
            try {
                this.root.setAttributeNS(this.nameSpace, "hostname", InetAddress.getLocalHost().getHostName());
            } catch (Throwable t2) {
                this.root.setAttributeNS(this.nameSpace, "hostname", "unknown");
            }
        }

        // One Date feeds both the date and the time, so the attributes and the file name agree.
        Date date = new Date();
        // get & format date: SimpleDateFormat provides applyPattern
        SimpleDateFormat dateFormat =
                (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
        // Four-digit year, then two-digit month and day, with no separators.
        dateFormat.applyPattern("yyyyMMdd");
        this.formattedDate = dateFormat.format(date);
        this.root.setAttributeNS(this.nameSpace, "date", formattedDate);
        // get & format time
        SimpleDateFormat timeFormat =
                (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,
                Locale.US);
        // 24-hour clock to the minute. Two reports of the same benchmark written within one minute
        // get the same file name, and the later one overwrites the earlier.
        timeFormat.applyPattern("HHmm");
        formattedTime = timeFormat.format(date);
        this.root.setAttributeNS(this.nameSpace, "time", this.formattedTime);

        // Records the JVM and OS the numbers came from. java.compiler is often unset.
        this.root.setAttributeNS(this.nameSpace, "java-vm-version", System.getProperty("java.vm.version"));
        this.root.setAttributeNS(this.nameSpace, "java-vm-vendor", System.getProperty("java.vm.vendor"));
        this.root.setAttributeNS(this.nameSpace, "java-vm-name", System.getProperty("java.vm.name"));
        this.root.setAttributeNS(this.nameSpace, "java-compiler", System.getProperty("java.compiler"));
        this.root.setAttributeNS(this.nameSpace, "os-name", System.getProperty("os.name"));
        this.root.setAttributeNS(this.nameSpace, "os-arch", System.getProperty("os.arch"));
        this.root.setAttributeNS(this.nameSpace, "os-version", System.getProperty("os.version"));
        this.root.setAttributeNS(this.nameSpace, "sim-version", simVersion);
        this.root.setAttributeNS(this.nameSpace, "x-axis-label", xAxisLabel);
        this.root.setAttributeNS(this.nameSpace, "y-axis-label", yAxisLabel);
    }

    /**
     * Set an attribute on the report element.
     *
     * @param attrName The attribute name.
     * @param attrValue The attribute value.
     */
    public void setReportAttribute(String attrName, String attrValue) {
        // An attribute with the same namespace and local name replaces the existing one, including
        // those set by the constructor.
        this.root.setAttributeNS(this.nameSpace, attrName, attrValue);
    }

    /**
     * Add additional properties to report.
     *
     * @param propertyName The property name, used as a reporting property.
     * @param propertyValue The property value, used as a reporting property.
     */
    public void addProperty(String propertyName, String propertyValue) {
        // Properties are appended in call order after any earlier children. Repeating a name adds
        // another element rather than replacing the first.
        Element element;
        // create property elt
        element = this.document.createElementNS(this.nameSpace, "sm:property");
        this.root.appendChild(element);
        element.setAttributeNS(this.nameSpace, "name", propertyName);
        element.setAttributeNS(this.nameSpace, "value", propertyValue);
    }

    /**
     * Add an independent/dependent observation to the report.
     *
     * @param xAxisValue The x axis value, used as a reporting measurement.
     * @param yAxisValue The y axis value, used as a reporting measurement.
     * @param sampleStdDev The sample standard deviation, used as a reporting measurement.
     */
    public void addMeasurement(double xAxisValue, double yAxisValue, double sampleStdDev) {
        // The formatter uses Locale.US, as the date does, so the decimal separator is a point. It
        // gives two to four fraction digits with no grouping: 10 -> "10.00", 0.123456 -> "0.1235",
        // 12345 -> "12345.00".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(4);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        Element element;
        // create measurement elt
        element = this.document.createElementNS(this.nameSpace, "sm:measurement");
        this.root.appendChild(element);
        element.setAttributeNS(this.nameSpace, "x-value", nf.format(xAxisValue));
        element.setAttributeNS(this.nameSpace, "y-value", nf.format(yAxisValue));
        element.setAttributeNS(this.nameSpace, "sample-std-dev", nf.format(sampleStdDev));
    }

    /**
     * Add an independent/dependent observation to the report.
     *
     * @param xAxisValue The x axis value, used as a reporting measurement.
     * @param yAxisValue The y axis value, used as a reporting measurement.
     * @param yAxisValue2 The second y axis value, used as a reporting measurement.
     * @param sampleStdDev The sample standard deviation, used as a reporting measurement.
     */
    public void addMeasurement(double xAxisValue, double yAxisValue, double yAxisValue2, double sampleStdDev) {
        // Same formatting as the three-value form, plus an extra y2-value attribute.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(4);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        Element element;
        // create measurement elt
        element = this.document.createElementNS(this.nameSpace, "sm:measurement");
        this.root.appendChild(element);
        element.setAttributeNS(this.nameSpace, "x-value", nf.format(xAxisValue));
        element.setAttributeNS(this.nameSpace, "y-value", nf.format(yAxisValue));
        element.setAttributeNS(this.nameSpace, "y2-value", nf.format(yAxisValue2));
        element.setAttributeNS(this.nameSpace, "sample-std-dev", nf.format(sampleStdDev));
    }

    /**
     * Write out the document. This method uses
     * <a href="http://xml.apache.org/xerces2-j/faq-general.html#faq-3">xerces serialize</a>
     *
     * @param reportDir The directory where the report will be written, filename is provided based on "date" and "time"
     * parameters when ReportOfTest was constructed (e.g, "theBenchmark-20050714-1612.xml").
     * @throws IOException The file could not be written, maybe it's not a directory or Java doesn't have write permission.
     */
    public void write(File reportDir) throws IOException {
        // The directory must already exist; it is not created here.
        if (!reportDir.isDirectory())
            throw new IOException("File " + reportDir + " is not a directory");
        // open report file for writing
        FileOutputStream os =
                new FileOutputStream(reportDir.getPath() + File.separator
                + benchmarkName + "-"
                + this.formattedDate + "-"
                + this.formattedTime + ".xml");
        OutputFormat format = new OutputFormat(this.document);
        // CRLF line endings on every platform, two-space indent, and lines wrapped at 72 columns.
        format.setLineSeparator("\r\n");
        format.setIndenting(true);
        format.setIndent(2);
        format.setLineWidth(72);
        format.setPreserveSpace(true);
        XMLSerializer serializer = new XMLSerializer(os, format);
        serializer.asDOMSerializer();
        try {
            serializer.serialize(this.document);
        } finally {
            os.close();
        }
    }
}
