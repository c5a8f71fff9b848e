/*
 * Stand-in for the platform's metadata element: anything that has a name.
 */
package kd.bos.dataentity.metadata;

public interface IMetadata {

    String getName();
}
