// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form
}
