package guitools.psql;

import java.awt.Component;

/**
 * an empty component.
 */
class UnionListItemComponent extends Component
{
}
