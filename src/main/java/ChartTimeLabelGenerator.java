/*
 * Formats chart axis values as time labels with NmxDateFormat; setFormat replaces the formatter,
 * and makeLabel ignores the precision argument.
 */
import ca.syberia.util.NmxDateFormat;

import com.klg.jclass.chart.JCLabelGenerator;

/**
 * implements time label generator for JCLabelGenerator interface
 */
public class ChartTimeLabelGenerator implements JCLabelGenerator {
    NmxDateFormat nmxFormat;
    public ChartTimeLabelGenerator(String format) {
        setFormat(format);
    }  
    
    public void setFormat(String format) {
        nmxFormat = new NmxDateFormat(format);

    }
    
    public Object makeLabel(double value,int precision) {
        return nmxFormat.format(value);

    }
}
