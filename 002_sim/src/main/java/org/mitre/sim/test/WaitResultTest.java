/*
 * A WaitResult that also carries an optional comment. It is built either from a time, comment and
 * entity, or by copying an existing WaitResult, in which case the comment stays null.
 */
package org.mitre.sim.test;

import org.mitre.sim.Entity;
import org.mitre.sim.WaitResult;

public class WaitResultTest extends WaitResult {

    private String comment=null;

    public WaitResultTest(double returnTime, String comment,Entity entity)
    {
        super(false,null,returnTime,entity);
        this.comment=comment;
    }

    public WaitResultTest(WaitResult wr)
    {
        super(wr.wasActivated(),wr.getReturnToken(),wr.returnTime(),wr.getEntity());
    }

    public String getComment() {
        return comment;
    }

}
