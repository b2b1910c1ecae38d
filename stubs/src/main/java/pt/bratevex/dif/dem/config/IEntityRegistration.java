// Stand-in for the framework core's entity registration contract (marker for modules that register entities).
package pt.bratevex.dif.dem.config;

public interface IEntityRegistration {
}
