// Stand-in for the framework core's relation join kinds: a NORMAL (inner) join drops records whose
// relation is empty, a LEFT_OUTER_JOIN keeps them.
package pt.bratevex.dif.model.dataset;

public enum JoinType {
	LEFT_OUTER_JOIN,
	NORMAL
}
