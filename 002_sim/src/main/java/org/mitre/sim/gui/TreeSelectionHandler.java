package org.mitre.sim.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Special listener for tree selection to update the "component" GUI
 * whenever a new tree item is selected.
 */
final class TreeSelectionHandler implements TreeSelectionListener {

    final SimulationGui gui;

    TreeSelectionHandler(SimulationGui gui) {
        this.gui = gui;
    }

    /**
     * Builds the panel name by joining the user objects of the selected path, skipping the root. A
     * path root > a > b gives "a.b", which must match the name the panel was shown under in
     * gui.componentGui.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath tp = e.getPath();
        StringBuffer panelName = new StringBuffer();
        /*
            Note that I start from one.  If you want to skip more that the
            first tree item, increment 1 by the correct number.
        */
        for (int i = 1; i < tp.getPathCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    tp.getPathComponent(i);
            panelName.append(node.getUserObject());
            // Dots go only between items, so the name never ends in one.
            if (i < tp.getPathCount() - 1)
                panelName.append(".");
        }

        // Everything is contained in the main GUI object.
        gui.stackedComponents.show(gui.componentGui, panelName.toString());
    }

}
