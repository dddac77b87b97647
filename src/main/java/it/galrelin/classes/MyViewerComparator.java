/*
 * Orders Valuta rows in a JFace viewer by column 0 (codice, compared numerically), 1 (swift) or 2
 * (descrizione, string order); any other index treats rows as equal. setColumn picks the column
 * and direction, compare applies them, and getDirection gives the matching SWT arrow.
 */
package it.galrelin.classes;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class MyViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	public MyViewerComparator() {
		this.propertyIndex = 0;
		direction = DESCENDING;
	}

	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	public void setColumn(int column) {
		// direction only moves between 1 (descending) and 0 (ascending). Since propertyIndex
		// starts at 0, a first setColumn(0) switches to ascending, while a first setColumn(1)
		// stays descending.
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; start with a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Any element that is not a Valuta throws ClassCastException here.
		Valuta v1 = (Valuta) e1;
		Valuta v2 = (Valuta) e2;
		int rc = 0;
		switch (propertyIndex) {
		case 0:
			rc = v1.getCodice() > v2.getCodice() ? 1 : v1.getCodice() < v2.getCodice() ? -1 : 0;
			break;
		case 1:
			rc = v1.getSwift().compareTo(v2.getSwift());
			break;
		case 2:
			rc = v1.getDescrizione().compareTo(v2.getDescrizione());
			break;
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}

}
