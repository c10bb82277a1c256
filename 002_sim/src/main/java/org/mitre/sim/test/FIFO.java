/*
 * Keeps an ordered record of simulation wait results and checkpoints so a test can check them
 * afterwards. The add overloads append entries as WaitResultTest, taking the time from the given
 * entity or simulation. A cursor, moved by resetIndex and next, then walks the list. Each check
 * method tests the entry at the cursor or, for the Among variants, the first entry naming a given
 * entity within a window that starts at the cursor. A cursor or window outside the list makes a
 * check return false rather than throw.
 */
package org.mitre.sim.test;

import java.io.PrintStream;
import java.util.ArrayList;

import org.mitre.sim.Entity;
import org.mitre.sim.Simulation;
import org.mitre.sim.WaitResult;

public class FIFO {

    private ArrayList<WaitResultTest> list = new ArrayList<>();
    /**
     * Cursor for the check methods. It starts at 0 and changes only through resetIndex and next,
     * so it can move past the end of the list.
     */
    private int index;

    public boolean add(WaitResult o)
    {
        return list.add(new WaitResultTest(o));
    }

    public boolean add(WaitResultTest o)
    {
        return list.add(o);
    }

    public boolean add(Entity e)
    {
        return list.add(new WaitResultTest(e.getTimeNow(),null,e));
    }

    public boolean add(Entity e,String comment)
    {
        return list.add(new WaitResultTest(e.getTimeNow(),comment,e));
    }

    /**
     * The entity is null here, so among and the entity-name checks never match this entry, and
     * dump prints it as 'null LP'.
     */
    public boolean add(Simulation s,String comment)
    {
        return list.add(new WaitResultTest(s.getTimeNow(),comment,null));
    }

    public WaitResultTest get(int theIndex)
    {
       return list.get(theIndex);
    }

    /**
     * Scans numberToConsider entries from theIndex and returns the first whose entity has the
     * given name, or null if none does; entries with a null entity are skipped. For example,
     * theIndex 2 and numberToConsider 3 look at entries 2, 3 and 4. Callers keep the window inside
     * the list, since list.get throws past its end.
     */
    public WaitResultTest among(int theIndex, int numberToConsider,String entityName)
    {
       WaitResultTest returned = null;

       for(int i=theIndex;i<(theIndex+numberToConsider);i++)
       {
            WaitResultTest wr = list.get(i);
            if(wr.getEntity()!=null)
            {
                if(wr.getEntity().getName().equals(entityName))
                {
                    returned=wr;
                    break;
                }
            }
       }
       return returned;
    }

    public void dump(PrintStream ps)
    {
        ps.println("FIFO:");
        for(int i=0;i<list.size();i++)
        {
            WaitResultTest wr = get(i);
            ps.print("t="+wr.returnTime()+" ");
            if(wr.getEntity()==null)
                ps.print("'null LP'");
            else
                ps.print("'"+wr.getEntity().getName()+"'");
            // The comment is null for entries copied from a plain WaitResult.
            ps.println(" actionOcc:"+wr.wasActivated()+" action:"+wr.getReturnToken()+" comment: "+wr.getComment());
        }

    }

    public void resetIndex()
    {
        index=0;
    }

    public void next()
    {
        index++;
    }

    public boolean actionOccurred()
    {
        if(index>=0 && index < list.size())
            return get(index).wasActivated();

        return false;
    }
    public boolean actionEquals(Enum<?> token)
    {
        if(index>=0 && index < list.size())
        {
            // Compared by identity, which for enum constants gives the same answer as equals.
            if(get(index).getReturnToken()==token)
                return true;
            return false;
        }
        return false;
    }

    public boolean entityNameEquals(String entityName)
    {
        if(index>=0 && index < list.size())
            return get(index).getEntity() != null && get(index).getEntity().getName().equals(entityName);
        return false;
    }

    public boolean entityNameEqualsAmong(String entityName,int numberToConsider)
    {
        // The whole window must fit in the list. With 5 entries and index 3, a numberToConsider of
        // 2 passes, but 3 returns false without scanning.
        if(index>=0 && (index+numberToConsider)<=list.size())
        {
            if(among(index,numberToConsider,entityName)!=null)
                return true;
            return false;
        }
        return false;
    }

   

    public boolean timeEquals(double time)
    {
        if(index>=0 && index < list.size())
        {
            // Times match within 0.0001, so 1.00005 matches 1.0 but 1.0002 does not.
            if(Math.abs(get(index).returnTime()-time)<0.0001)
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean timeEqualsAmong(double time,String entityName,int numberToConsider)
    {
       if(index>=0 && (index+numberToConsider)<=list.size())
        {
            // Only the first entry in the window with that entity name is checked. A later entry
            // for the same entity that has the matching time still gives false.
            WaitResultTest wr = among(index,numberToConsider,entityName);
            if(wr==null)
                return false;
            if(Math.abs(wr.returnTime()-time)<0.0001)
                return true;
            else
                return false;
        }
        return false; 
    }

    public boolean commentEquals(String comment)
    {
        if(index>=0 && index < list.size())
            return get(index).getComment() != null && get(index).getComment().equals(comment);
        return false;
    }

    public boolean commentEqualsAmong(String comment, String entityName, int numberToConsider)
    {
        if(index>=0 && (index+numberToConsider)<=list.size())
        {
            // As with the time check, only the first entry naming the entity is compared, and a
            // null comment never matches, even when the expected comment is null.
            WaitResultTest wr = among(index,numberToConsider,entityName);
            if(wr==null)
                return false;
            if(wr.getComment()==null)
                return false;
            return wr.getComment().equals(comment);
        }
        return false;
    }

    public boolean commentAndTimeAre(String comment,double time)
    {
        if(index>=0 && index < list.size())
            if((get(index).getComment() != null && get(index).getComment().equals(comment)) &&
                (Math.abs(get(index).returnTime()-time)<0.0001))
                return true;
            else
                return false;
        return false;
    }

    public boolean commentAndTimeAreAmong(String comment,double time,String entityName,int numberToConsider)
    {
        if(index>=0 && (index+numberToConsider)<=list.size())
        {
            WaitResultTest wr = among(index,numberToConsider,entityName);
            if(wr==null)
                return false;
            if(wr.getComment()==null)
                return false;
            if((wr.getComment().equals(comment)) &&
                (Math.abs(wr.returnTime()-time)<0.0001))
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean entityAndTimeAre(String entityName,double time)
    {
        if(index>=0 && index < list.size())
            if((get(index).getEntity() != null && get(index).getEntity().getName().equals(entityName)) &&
                (Math.abs(get(index).returnTime()-time)<0.0001))
                return true;
            else
                return false;
        return false;
    }

    public boolean entityAndTimeAreAmong(String entityName,double time,int numberToConsider)
    {
        if(index>=0 && (index+numberToConsider)<=list.size())
        {
            WaitResultTest wr = among(index,numberToConsider,entityName);
            if(wr==null)
                return false;
            if(Math.abs(wr.returnTime()-time)<0.0001)
                return true;
            else
                return false;
        }
        return false;
    }

}
